// Stand-in for the Kakao SDK v1 (com.kakao.auth), which is not served: the members the app calls.
package com.kakao.auth;

/** What the app tells the SDK about itself. */
public abstract class KakaoAdapter {
    public abstract IApplicationConfig getApplicationConfig();
}
