/*
 * Refreshes the device's FCM registration with the server as queued background work. onHandleWork
 * loads uid, mid and pid from preferences, creates and stores a uid when none exists, and takes
 * the current FCM token as the pid. It then calls sendTokenCheck, which blocks on check_gcm.php
 * and leaves the server's result_code in the result field. A result of 200 leads sendToken to post
 * device details to check_app.php, 300 forces a token reload, and any other value is only logged.
 * Both requests are synchronous and depend on onHandleWork running on the JobIntentService worker
 * thread.
 */
package com.talverex.salepoison.version2.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.network.ApiClient;
import com.talverex.salepoison.util.DeviceIdProvider;
import com.talverex.salepoison.util.DeviceInfo;
import com.talverex.salepoison.version2.util.DLog;
import com.talverex.salepoison.version2.util.FcmUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FCM 의 토큰값을 업데이트하는 함수입니다.
 */
@Deprecated
public class FcmTokenUpdateJobService extends JobIntentService {
    private final String TAG = FcmTokenUpdateJobService.class.getSimpleName();

    /**
     * A fixed job id, passed to every enqueueWork call, as JobIntentService requires one id for
     * all work of a class.
     */
    private static final int JOB_ID = 4922;
    private SharedPrefHelper sph;
    /**
     * Written by sendTokenCheck's JSON-object success callback and read after the synchronous call
     * returns. A value of 0 means no JSON object arrived, and -1 means the object had no
     * result_code.
     */
    private int result;
    private String uId;     //User Id
    private String mId;     //Member Id
    private String pId;     //FCM Token Id
    /**
     * Holds the "new" string extra. Only its presence matters: sendToken sends new=1 when it is
     * non-null and 0 otherwise.
     */
    private String newDevice;

    private boolean isBackground;

    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, FcmTokenUpdateJobService.class, JOB_ID, work);
    }

    private String getUId() {
        // Takes the UUID from DeviceIdProvider and saves it under uid, so later runs find it in
        // preferences instead of creating it again.
        uId = new DeviceIdProvider(getBaseContext()).getUuid().toString();
        sph.putString("uid", uId);
        return uId;
    }

    /**
     * FCM 토큰을 업데이트하는 함수.
     * success(200)가 호출(오는 경우)에 동작함.
     * 업데이트시 uID, mID, pID, service, maker, model 을 사용함.
     */
    private void sendToken() {
        DLog.v(FcmTokenUpdateJobService.class.getSimpleName(), "sendToken +");

        RequestParams requestParams = new RequestParams();
        // Any non-null "new" extra, even an empty one, gives 1; a missing extra gives 0.
        requestParams.put("new", newDevice == null ? 0 : 1);
        requestParams.put("uid", uId);
        requestParams.put("mid", mId);
        requestParams.put("pid", pId);
        requestParams.put("service", DeviceInfo.getService(this));
        requestParams.put("maker", DeviceInfo.getMaker());
        requestParams.put("model", DeviceInfo.getModel());
        requestParams.put("isBackground", isBackground);
        requestParams.put("version", DeviceInfo.getVersion());

        DLog.d(FcmTokenUpdateJobService.class.getSimpleName(), "params : " + requestParams.toString());

        ApiClient.sendSync("/api/check_app.php", requestParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        // The pid is saved to preferences only after the server accepts it, so a
                        // failed update leaves the previously stored pid in place.
                        sph.putString("pid", pId);
                        DLog.i(getClass().getSimpleName(), " FCM user token insert(update) complete.");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        DLog.e(getClass().getSimpleName(), " FCM user token insert(update) failed");
                    }
                });
    }

    /**
     * sendToken() 전에 server에 FCM 토큰값을 체크하는 함수.
     * pid 값을 체크함. sendToken()을 동작하기 전 체크.
     * @return 서버가 돌려준 result_code, 응답이 없으면 0.
     */
    private int sendTokenCheck() {
        // Reset first because the field keeps the previous run's value. A response that reaches no
        // JSON-object callback must read as 0.
        result = 0;

        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", uId);
        requestParams.put("mid", mId);
        requestParams.put("pid", pId);
        requestParams.put("service", DeviceInfo.getService(this));
        requestParams.put("maker", DeviceInfo.getMaker());
        requestParams.put("model", DeviceInfo.getModel());

        ApiClient.sendSync("/api/check_gcm.php", requestParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.i(TAG, "statusCode : " + statusCode);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        Log.e(TAG, "onFailure : " + statusCode);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.i(TAG, "statusCode : " + statusCode);

                        // A JSON object without result_code gives -1, which onHandleWork treats
                        // like any other unknown code.
                        result = response.optInt("result_code", -1);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.e(TAG, "onFailure : " + statusCode);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        Log.e(TAG, "onFailure : " + statusCode);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        Log.e(TAG, "onFailure: " + statusCode);
                    }
                });

        // This works because sendSync runs the handler before returning. onHandleWork reads the
        // result field and ignores this return value.
        return result;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        DLog.d(TAG, "onHandleWork + ");

        newDevice = intent.getStringExtra("new");
        isBackground = intent.getBooleanExtra("isBackground", false);

        sph = new SharedPrefHelper(this);
        uId = sph.getString("uid");
        mId = sph.getStringOrDefault("mid", "");
        pId = sph.getString("pid");

        // Get uuid and token
        if (uId == null) {
            uId = getUId();
        }

        // Getting Refresh Token
        String fcmToken = FcmUtil.getFcmToken();
        // Without a current token, no check is made and nothing is sent.
        if (fcmToken == null) return ;
        
        // When the stored pid differs from the current token, the token is fetched again and used.
        // For example, a stored pid A and a current token B sends B, and a successful sendToken
        // then stores B.
        if (!fcmToken.equals(pId)) {
            pId = FcmUtil.getFcmToken();
        }

        sendTokenCheck();

        if (result == 200) { // FCM 토큰 정상인경우
            DLog.i(TAG, "FCM token valid!!");
            sendToken();
        } else if (result == 300) { // FCM token 다시 요청
            DLog.w(TAG, "FCM invalid... token force reload!!");
            // Unlike FcmService, no retry count is kept here, so each run triggers at most one
            // reload.
            FcmUtil.reloadToken();
        } else {
            DLog.e(TAG, "FCM check proccess not working!!");
        }
    }
}
