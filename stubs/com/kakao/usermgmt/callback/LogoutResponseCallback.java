// Stand-in for the Kakao SDK v1 user management (com.kakao.usermgmt), which is not served: the members the app calls.
package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.network.ErrorResult;

/** The answer of UserManagement.requestLogout: every outcome ends the logout here. */
public abstract class LogoutResponseCallback extends ApiResponseCallback<Long> {
    public abstract void onCompleteLogout();

    public void onNotSignedUp() {
    }

    @Override
    public void onSessionClosed(ErrorResult errorResult) {
    }

    @Override
    public void onFailure(ErrorResult errorResult) {
    }

    @Override
    public void onSuccess(Long userId) {
    }
}
