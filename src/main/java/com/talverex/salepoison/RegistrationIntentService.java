/*
 * Worker-thread service that reports the device's push token and member ids to the server.
 * onHandleIntent reads the stored pid; when it differs from the current token it asks FcmUtil to
 * reload and stops early. Otherwise it fills in a uid if none is stored and picks one of two
 * calls. An intent with update=1 sends check_pid with the alarm flag, and any other intent sends
 * check_app with device details and a new flag.
 */
package com.talverex.salepoison;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.network.ApiClient;
import com.talverex.salepoison.util.DeviceIdProvider;
import com.talverex.salepoison.util.DeviceInfo;
import com.talverex.salepoison.version2.util.DLog;
import com.talverex.salepoison.version2.util.FcmUtil;
import com.loopj.android.http.BlackholeHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

@Deprecated
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    private void checkApp(String pid, String uid, String mid, String isNew) {
        Log.e("CHECK_APP", "new : " + isNew);
        final RequestParams params = new RequestParams();
        params.put("new", isNew);
        params.put("uid", uid);
        params.put("mid", mid);
        params.put("pid", pid);

        params.put("service", DeviceInfo.getService(this));
        params.put("maker", DeviceInfo.getMaker());
        
		params.put("isBackground", false);

        // 기기정보
		params.put("model", DeviceInfo.getModel());
		params.put("version", DeviceInfo.getVersion());
		
        // Responses are only logged on success; failures fall through to the handler's default
        // behaviour with no retry.
        ApiClient.post("/api/check_app.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DLog.i(getClass().getSimpleName(), "CHECK_APP onSuccess");
            }
        });
    }

    /**
     * 서버에 푸시 토큰과 알림 수신 여부 전송
     */
    private void checkPid(String pid, String uid, String mid, String isAlarmReceive) {
        final RequestParams params = new RequestParams();
        params.put("uid",          uid);
        params.put("mid",          mid);
        params.put("pid",          pid);
        params.put("is_alarm",     isAlarmReceive);
        // The response is discarded, so a failed report is not noticed or retried here.
        ApiClient.post("/api/check_pid.php", params, new BlackholeHttpResponseHandler());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // SharedPreferences Instance
        SharedPrefHelper sphHelper = new SharedPrefHelper(this);
        
        // Token
        String pid = sphHelper.getString("pid");
        DLog.e(RegistrationIntentService.class.getSimpleName(), "pid : " + pid);
        
        // A stored pid that does not match the live token ends this run after requesting a reload,
        // and nothing is sent.
        if (pid.equals(FcmUtil.getFcmToken()) == false) {
        	FcmUtil.reloadToken();
        	return;
        }

        // 회원 ID
        String uid = sphHelper.getString("uid");

        String mid = sphHelper.getString("mid", "");

        String isNew = "1";
        
        // No stored uid: one is made from the device id and persisted, and isNew becomes '0'.
        if (TextUtils.isEmpty(uid)) {
            uid    = new DeviceIdProvider(this).getDeviceId().toString();
            sphHelper.putString("uid", uid);
            isNew = "0";
        } else {
        	// With a stored uid the 'new' extra decides: a missing extra gives null, which is not
        	// '0', so isNew is '1'; only an explicit '0' gives '0'.
        	if (!"0".equals(intent.getStringExtra("new"))) {
        		isNew = "1";
        	} else {
        		isNew = "0";
        	}
        }

        boolean isOnVersionChanged = false;
        
        // 업데이트 요청인지 검사
        if (intent.getIntExtra("update", 0) == 1) {
        	isOnVersionChanged = true;
        }
        
        if (isOnVersionChanged) {
            boolean isAlarm = sphHelper.getBoolean("is_alarm_receive", true);
            // is_alarm is inverted relative to the preference: receiving enabled (the default
            // true) sends '0', disabled sends '1'.
            checkPid(pid, uid, mid, (isAlarm ? "0" : "1"));
        } else {
            checkApp(pid, uid, mid, isNew);
        }
    }
}
