// Stand-in for the Kakao SDK v1 (com.kakao.auth), which is not served: the members the app calls.
package com.kakao.auth;

/** How the user signs in: the KakaoTalk app, KakaoStory, the Kakao account page, or whichever is there. */
public enum AuthType {
    KAKAO_TALK, KAKAO_STORY, KAKAO_ACCOUNT, KAKAO_LOGIN_ALL
}
