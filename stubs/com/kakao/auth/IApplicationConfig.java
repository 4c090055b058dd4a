// Stand-in for the Kakao SDK v1 (com.kakao.auth), which is not served: the members the app calls.
package com.kakao.auth;

import android.content.Context;

public interface IApplicationConfig {
    Context getApplicationContext();
}
