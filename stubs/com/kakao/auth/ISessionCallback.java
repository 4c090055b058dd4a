// Stand-in for the Kakao SDK v1 (com.kakao.auth), which is not served: the members the app calls.
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {
    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
