// Stand-in for the Kakao SDK v1 (com.kakao.auth), which is not served: the members the app calls.
package com.kakao.auth;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

/** The answer of a call that needs an open session: onSessionClosed when there is none. */
public abstract class ApiResponseCallback<T> extends ResponseCallback<T> {
    public abstract void onSessionClosed(ErrorResult errorResult);
}
