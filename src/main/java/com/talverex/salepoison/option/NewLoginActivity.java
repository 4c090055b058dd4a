/*
 * Drives a login screen where the user signs in through Kakao or Facebook, gated by two consent
 * toggles for the terms of use and the privacy policy. onCreate wires the buttons, registers the
 * Kakao session callback, tries an implicit Kakao login and fetches the terms and privacy page
 * addresses from the server. The success path of each provider ends in socialLogin, which posts
 * the provider id, token, name and image to the server; on success it stores the member id and
 * login type and finishes with RESULT_OK. The two consent flags are shared between the toggle
 * listeners and onClick, which blocks provider logins while either is set.
 */
package com.talverex.salepoison.option;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.talverex.salepoison.BaseActivity2;
import com.talverex.salepoison.R;
import com.talverex.salepoison.result.ApiResult;
import com.talverex.salepoison.result.ResultParser;
import com.talverex.salepoison.network.ApiClient;
import com.talverex.salepoison.version2.util.DLog;
import com.talverex.salepoison.version2.util.ViewUtil;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.LoginButton;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그인 페이지
 */
public class NewLoginActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Receives the Facebook login results forwarded from onActivityResult; it is created in
     * onCreate, so it is null before then.
     */
    private CallbackManager callbackManager;

    /**
     * Kept so onDestroy can detach the same instance from the Kakao session that onCreate attached
     * it to.
     */
    private KakaoSessionCallback sessionCallback;

    /**
     * The Kakao SDK's own button; the custom Kakao image in onClick triggers it with performClick,
     * so the SDK runs its login flow.
     */
    private LoginButton kakaoLoginButton;

    /**
     * Toggle image for privacy-policy consent; its listener flips personalInfoUnchecked and swaps
     * between check_p and check_n.
     */
    private ImageView personalInfoCheckView;
    private ImageView agreeTermsCheckView;

    /**
     * True means consent is withdrawn. Both flags start false by field default, so consent counts
     * as given until the user taps a toggle off.
     */
    private boolean personalInfoUnchecked;
    private boolean agreeTermsUnchecked;

    // 약관 페이지 주소
    private String privacyUrl;
    /**
     * Both stay null until loadData gets a reply with result_code 200; tapping a terms link before
     * then starts NewMyPageActivity with a null url extra.
     */
    private String termsUrl;

    // 결과값 받기
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10007 with RESULT_OK passes the success on to this screen's caller and
        // finishes; the Kakao and Facebook handlers below still see the same result.
        if (resultCode == RESULT_OK && requestCode == 10007) {
            setResult(RESULT_OK);
            finish();
        }

        // The Kakao session consumes the results it recognizes; only those it does not handle
        // reach the Facebook callback manager.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Drops repeated taps on the same view as judged by ViewUtil, so a double tap does not
        // start two logins or open two pages.
        if (ViewUtil.isDuplicatedLongClick(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.ivPrev:
                onBackPressed();
                break;

            // 카카오 로그인
            case R.id.ivKakaoLogin:
                // If either consent is withdrawn, only the warnings are shown and no login starts.
                if(agreeTermsUnchecked || personalInfoUnchecked){
                    showConsentWarnings();
                } else {
                    kakaoLoginButton.performClick();
                }
                break;

            case R.id.ivFacebookLogin:
                if(agreeTermsUnchecked || personalInfoUnchecked) {
                    showConsentWarnings();
                } else {
                    // Requests only the public_profile read permission; the outcome comes back
                    // through onActivityResult to callbackManager and then to facebookCallback.
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
                }
                // Registered on every tap, including when the consent check blocked the login.
                LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
                break;

            // 네이버 로그인
            case R.id.ivNaverLogin:
                DLog.i(NewLoginActivity.class.getSimpleName(), "isLoginPersonalInformation "+personalInfoUnchecked);
                if(agreeTermsUnchecked || personalInfoUnchecked) {
                    showConsentWarnings();
                }
                break;

            // Both links open the same web screen with a title and one of the addresses loaded by
            // loadData.
            case R.id.tvLoginAgree: {
                Intent intent = new Intent(mContext, NewMyPageActivity.class);
                intent.putExtra("title", "이용약관");
                intent.putExtra("url", termsUrl);
                startActivity(intent);
                break;
            }

            case R.id.tvLoginPersonalInformation: {
                Intent intent = new Intent(mContext, NewMyPageActivity.class);
                intent.putExtra("title", "개인정보 처리방침");
                intent.putExtra("url", privacyUrl);
                startActivity(intent);
                break;
            }
        }
    }

    private void loadData() {

        RequestParams params = new RequestParams();
        params.put("pid", getPId());
        params.put("dv_type", 1);

        // Asks the server for app info; only the terms and privacy addresses are read from the
        // reply.
        ApiClient.request("/api/get_app_info.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // A missing result_code reads as 0, so it is handled like any other non-200 code
                // and the addresses stay unset.
                final int result = response.optInt("result_code", 0);
                if (result == 200) {
                    try {
                        // getString throws if a key is missing; because privacy_url is read first,
                        // a missing terms_url still leaves privacyUrl set.
                        privacyUrl = response.getString("privacy_url");
                        termsUrl = response.getString("terms_url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                // Failures are only logged, so the consent links keep their null addresses.
                Log.e("onFailure ::", String.valueOf(statusCode)+" / "+res);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                Log.e("onFailure ::", String.valueOf(statusCode)+" / "+errorResponse);
            }
        });
    }

	// 카카오톡 콜백 클래스
	private class KakaoSessionCallback implements ISessionCallback {

		/**
		 * A null exception or any error type other than CANCELED_OPERATION shows a toast and logs
		 * a Facebook event; a user cancel stays silent.
		 */
		@Override
		public void onSessionOpenFailed(KakaoException exception) {
			if (exception != null) {
				if (!"CANCELED_OPERATION".equals(exception.getErrorType().toString())) {

					showShortToast("카카오 계정 로그인에 오류가 발생했습니다.\ntype : " + exception.getErrorType() + "\n " + exception.getMessage().toString());

                    // Facebook log
                    logEventFaceBook("kakaoE" + " type " + exception.getErrorType());
				}
			} else {

				showShortToast("카카오 계정 로그인에 오류가 발생했습니다.");

                // Facebook log
                logEventFaceBook("kakaoE");
			}
		}

		@Override
		public void onSessionOpened() {

			// Runs the Kakao profile request on a separate thread started here.
			new Thread() {
				@Override
				public void run() {
					requestKakaoUserInfo();
					super.run();
				}
			}.start();

		}
	}

	private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            // The current profile can still be null right after login, so the else branch waits
            // for it before logging in to the server.
            final Profile profile = Profile.getCurrentProfile();
            final AccessToken accessToken = loginResult.getAccessToken();
            String imagePath;
            if (profile != null) {
                final Uri imageUri = profile.getProfilePictureUri(640, 640);
                imagePath = imageUri.toString();
                // Login type 3 marks Facebook, while Kakao uses 2; the picture address asks for a
                // 640 by 640 image.
                socialLogin(3, String.valueOf(profile.getId()), accessToken.getToken(), profile.getName(), imagePath);
            } else {
                new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(Profile profile, Profile newProfile) {
                        // Reacts only to the first non-null profile that differs from the
                        // previous one, then stops tracking. The access token comes from the
                        // original login result.
                        if (newProfile != null && !newProfile.equals(profile)) {
                            stopTracking();
                            Uri imageUri = newProfile.getProfilePictureUri(640, 640);
                            String imagePath = imageUri.toString();
                            socialLogin(3, String.valueOf(newProfile.getId()), accessToken.getToken(), newProfile.getName(), imagePath);
                        }
                    }
                };
            }
        }

        // Cancel and error are ignored, so the user stays on this screen with no message.
        @Override
        public void onCancel() {
            // 페이스북 로그인 취소
        }

        @Override
        public void onError(FacebookException error) {
            // 페이스북 에러
        }
    };

	// 카카오톡 정보 가져오기
	private void requestKakaoUserInfo() {
		// Limits the Kakao user request to nickname, profile image, thumbnail and email; only the
		// nickname and profile image are forwarded to socialLogin.
		final List<String> keys = new ArrayList<>();
		keys.add("properties.nickname");
		keys.add("properties.profile_image");
		keys.add("properties.thumbnail_image");
		keys.add("kakao_account.email");

		UserManagement.getInstance().me(keys, new MeV2ResponseCallback() {
			@Override
			public void onSuccess(MeV2Response response) {
                // Sets the shared isloaded flag before the server login, so it is true even if
                // check_login later fails.
                putSharedValue("isloaded" , true);
				DLog.i(this.getClass().getSimpleName(), "Kakao Success thumbnailImagePath = " + response.getThumbnailImagePath());
				DLog.i(this.getClass().getSimpleName(), "Kakao Success getProfileImagePath = " + response.getProfileImagePath());

				// Type 2 marks Kakao; the token is read from the current Kakao session rather than
				// from the response.
				socialLogin(2,
						String.valueOf(response.getId()),
						Session.getCurrentSession().getTokenInfo().getAccessToken(),
                        response.getNickname(),
						response.getProfileImagePath());
			}

			@Override
			public void onFailure(ErrorResult errorResult) {
				// Shows the Kakao error text; no server login happens in this case.
				Toast.makeText(mContext, "failed to get user info. msg=" + errorResult.toString(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSessionClosed(ErrorResult errorResult) {
				DLog.e(this.getClass().getSimpleName(), "Kakao onSessionClosed " + errorResult);
				Toast.makeText(mContext, errorResult.toString(), Toast.LENGTH_SHORT).show();
			}
		});
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);

        agreeTermsCheckView = (ImageView) findViewById(R.id.ivLoginAgree);
        personalInfoCheckView = (ImageView) findViewById(R.id.ivLoginPersonalInformation);
        kakaoLoginButton = (LoginButton) findViewById(R.id.com_kakao_login);

        findViewById(R.id.ivPrev).setOnClickListener(this);
        findViewById(R.id.ivKakaoLogin).setOnClickListener(this);
        findViewById(R.id.ivFacebookLogin).setOnClickListener(this);
        findViewById(R.id.ivNaverLogin).setOnClickListener(this);
        findViewById(R.id.tvLoginAgree).setOnClickListener(this);
        findViewById(R.id.tvLoginPersonalInformation).setOnClickListener(this);

        // Each tap flips the consent: restoring it shows check_p, and withdrawing it shows check_n
        // and warns once.
        agreeTermsCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(agreeTermsUnchecked){
                    agreeTermsCheckView.setImageResource(R.drawable.check_p);
                    agreeTermsUnchecked = false;
                } else {
                    agreeTermsCheckView.setImageResource(R.drawable.check_n);
                    showShortToast("이용약관에 동의하셔야 서비스를 이용하실 수 있습니다.");
                    agreeTermsUnchecked = true;
                }
            }
        });

        personalInfoCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(personalInfoUnchecked){
                    personalInfoCheckView.setImageResource(R.drawable.check_p);
                    personalInfoUnchecked = false;
                } else {
                    personalInfoCheckView.setImageResource(R.drawable.check_n);
                    showShortToast("개인보호정책에 동의하셔야 서비스를 이용하실 수 있습니다.");
                    personalInfoUnchecked = true;
                }
            }
        });

        // 페이스북 로그인 콜백 매니저 생성
        callbackManager = CallbackManager.Factory.create();

        // 카카오톡 로그인 콜백 생성
        sessionCallback = new KakaoSessionCallback();

        // 카카오톡 세션에 콜백 등록
        Session.getCurrentSession().addCallback(sessionCallback);
        // 자동으로 로그인 시도
        Session.getCurrentSession().checkAndImplicitOpen();

        // Runs after the session setup; the addresses arrive asynchronously.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the callback so the session stops calling into this destroyed activity.
        Session.getCurrentSession().removeCallback(sessionCallback);
    }

    // Consent Warn Message
    private void showConsentWarnings() {
        // Shows one toast per withdrawn consent, privacy first, so with both withdrawn the user
        // gets two toasts.
        if(personalInfoUnchecked){
            showShortToast("개인보호정책에 동의하셔야 서비스를 이용하실 수 있습니다.");
        }

        if(agreeTermsUnchecked){
            showShortToast("이용약관에 동의하셔야 서비스를 이용하실 수 있습니다.");
        }
    }

    /**
     * Shared end point for both providers, where loginType 2 is Kakao and 3 is Facebook; uid and
     * pid come from the base class and are sent along with the provider data.
     */
    private void socialLogin(int loginType, String id, String accessToken, String name, String imagePath){
        DLog.i(NewLoginActivity.class.getSimpleName(), "signUpBySocial " + "profileUrl = " + imagePath);

        RequestParams params = new RequestParams();
        params.put("uid", getUId());
        params.put("pid", getPId());
        params.put("mb_type", String.valueOf(loginType));
        params.put("mb_code", id);
        params.put("mb_token", accessToken);
        params.put("mb_name", name);
        params.put("mb_image", imagePath);

        ApiClient.request("/api/check_login.php", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                super.onSuccess(statusCode, headers, res);
                Logger.json(res.toString());
                // Dismisses ApiClient's progress indicator before parsing the reply.
                ApiClient.dismissProgress();

                ApiResult ar = ResultParser.parse(res);
                // On success, mb_id from the data object is stored as mid and the login type as
                // sign_up_code, then RESULT_OK returns to the caller; ar.message is toasted in
                // both outcomes.
                if (ar.success) {
                    final String mid = ((JSONObject) ar.data).optString("mb_id");
                    putSharedValue("mid", mid);
                    // 소셜값을 앱에 저장함
                    putSharedValue("sign_up_code", loginType);

                    // 로그인 성공시 Result OK 로 되돌리기
                    setResult(RESULT_OK);
                    finish();
                }
                Toast.makeText(mContext, ar.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                // Both failure overloads show the same network message and leave the user on this
                // screen.
                showShortToast("통신에 실패하였습니다. 네트워크 상태를 확인해주세요.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                showShortToast("통신에 실패하였습니다. 네트워크 상태를 확인해주세요.");
            }
        });
    }
}
