// Stand-in for the Kakao SDK v1 user management (com.kakao.usermgmt), which is not served: the members the app calls.
package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

/** The answer of UserManagement.me. */
public abstract class MeV2ResponseCallback extends ApiResponseCallback<MeV2Response> {
}
