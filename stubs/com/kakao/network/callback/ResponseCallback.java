// Stand-in for the Kakao SDK v1 (com.kakao.network), which is not served: the members the app calls.
package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

/** The answer of a Kakao call. */
public abstract class ResponseCallback<T> {
    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(T result);
}
