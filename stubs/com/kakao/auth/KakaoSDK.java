// Stand-in for the Kakao SDK v1 (com.kakao.auth), which is not served: the members the app calls.
package com.kakao.auth;

/** Holds the app's adapter; the session and the other services read the application context from it. */
public final class KakaoSDK {
    private static KakaoAdapter adapter;

    private KakaoSDK() { }

    public static synchronized void init(KakaoAdapter kakaoAdapter) {
        if (kakaoAdapter == null || kakaoAdapter.getApplicationConfig() == null) {
            throw new IllegalArgumentException("KakaoAdapter with an application config is required");
        }
        adapter = kakaoAdapter;
        Session.initialize(kakaoAdapter.getApplicationConfig().getApplicationContext());
    }

    public static KakaoAdapter getAdapter() {
        if (adapter == null) {
            throw new IllegalStateException("KakaoSDK.init() has not been called");
        }
        return adapter;
    }
}
