// Stand-in for the Kakao SDK v1 KakaoLink (com.kakao.kakaolink.v2), which is not served: the members the app calls.
package com.kakao.kakaolink.v2;

/** What a sent KakaoLink message answers: the link that was handed to KakaoTalk. */
public class KakaoLinkResponse {
    private final String linkUri;

    public KakaoLinkResponse(String linkUri) {
        this.linkUri = linkUri;
    }

    public String getLinkUri() {
        return linkUri;
    }
}
