/*
 * Handles FCM pushes and token changes. For each data message it turns the payload into JSON,
 * parses it into FcmMessage, drops repeats by push index, updates the launcher badge and hands the
 * message to a lazily built FcmNotification. For a new token it stores the token as the pid and
 * asks the server through requestCheckGcm whether it is valid. On code 200 it registers the token
 * with check_pid on a separate thread, and on 300 it reloads the token up to three times. It
 * reports the final outcome to a static listener.
 */
package com.talverex.salepoison.version2.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talverex.salepoison.exhibition.GsonHelper;
import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.util.PushIndexChecker;
import com.talverex.salepoison.version2.FcmNotification;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.helper.NetworkApi;
import com.talverex.salepoison.version2.message.CheckGcmRequest;
import com.talverex.salepoison.version2.message.CheckGcmResponse;
import com.talverex.salepoison.version2.message.FcmMessage;
import com.talverex.salepoison.version2.util.BadgeUtil;
import com.talverex.salepoison.version2.util.DLog;
import com.talverex.salepoison.version2.util.FcmUtil;
import com.loopj.android.http.RequestParams;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FcmService extends FirebaseMessagingService {
    private final String TAG = FcmService.class.getSimpleName();

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public final void setOnFcmTokenListener(OnFcmTokenListener listener) {
            FcmService.onFcmTokenListener = listener;
        }

        public interface OnFcmTokenListener {
            void onReceiveToken(boolean isSuccess);
        }
    }

    /**
     * Static, so one listener serves every service instance. It is set through the companion,
     * stays until it is replaced, and every callback checks it for null before calling it.
     */
    private static Companion.OnFcmTokenListener onFcmTokenListener;

    /** The companion's setter as a static member (Kotlin callers write FcmService.setOnFcmTokenListener). */
    public static void setOnFcmTokenListener(Companion.OnFcmTokenListener listener) {
        Companion.setOnFcmTokenListener(listener);
    }

    /**
     * Counts the reloads triggered by result code 300 in this service instance. Responses of 300,
     * 300 and 300 raise it to 1, 2 and 3, each with a reload; a fourth 300 resets it to 0 and
     * reports failure instead.
     */
    private int retryCnt = 0;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        DLog.i(TAG, "FCM is onMessageReceived! AppId : " + message.getFrom());
        DLog.d(TAG, "FCM data: " + message.getData());

        Map<String, String> data = message.getData();
        // The data map is turned into a JSON string and back, so Gson can fill FcmMessage's fields
        // from the string values.
        String jsonMessage = GsonHelper.getsInstance().createJsonMessage(data);
        FcmMessage fcmMessage = GsonHelper.getsInstance().
                parseJsonMessage(jsonMessage, FcmMessage.class);

        // PushIndex 검증 -> 같으면 1번만 수행
        if(PushIndexChecker.isDuplicated(getBaseContext(), fcmMessage.ps_idx, 2)) {
            DLog.e(FcmService.class.getSimpleName(), "중복된 푸쉬 메세지 검출됨. Push Index : " + fcmMessage.ps_idx);
            return;
        }

        // Updates  Badge Count
        BadgeUtil badgeUtil = new BadgeUtil(this);
        // The count passed is the message's icnt plus one, so an icnt of 4 gives 5.
        badgeUtil.updateBadge(fcmMessage.icnt + 1);

        // Mode "-1" updates only the badge and shows no notification.
        if ("-1".equals(fcmMessage.mode)) {
            return;
        }

        // Process notification message
        boolean isBlock = false;
        // A null or empty ps_idx blocks the notification, even though the duplicate check above
        // has already let the message through.
        if (fcmMessage.ps_idx == null || fcmMessage.ps_idx.isEmpty()) {
            isBlock = true;
        }

        if (!isBlock) {
            getFcmNotification().start(fcmMessage);
        }
    }

    @Override
    public void onNewToken(String token) {
        DLog.i(TAG, "New FCM token Id is " + token);

        // The token is stored before the server check, so GlobalData holds it even when the check
        // later fails.
        GlobalData.getInstance().setPid(token);

        String uId = GlobalData.getInstance().getUid();
        String mId = new SharedPrefHelper(getBaseContext()).getStringOrDefault("mid", "");

        NetworkApi.INSTANCE.requestCheckGcm(new CheckGcmRequest(token, mId, uId), new Callback<CheckGcmResponse>() {
            @Override
            public void onResponse(Call<CheckGcmResponse> call,
                                   Response<CheckGcmResponse> response) {
                // A non-2xx response or an empty body reports failure, like onFailure.
                if (!response.isSuccessful() || response.body() == null) {
                    if (onFcmTokenListener != null) {
                        onFcmTokenListener.onReceiveToken(false);
                    }
                    return ;
                }

                int resCode = response.body().getResult_code();
                // Branches on the result_code the server answers in the body.
                if (resCode == 200) { // FCM 토큰 정상인경우
                    DLog.i(TAG, "FcmService FCM token valid!!");
                    // FCM token -> param pid  / uid / mid
                    requestCheckPid(GlobalData.getInstance().getPid(), uId, mId);

                    if (onFcmTokenListener != null) {
                        onFcmTokenListener.onReceiveToken(true);
                    }
                } else if (resCode == 300) { // FCM token 다시 요청
                    DLog.w(TAG, "FcmService FCM invalid... token force reload!! -> retryCount : " + retryCnt);
                    // The listener is not called while retrying. It hears the outcome only from
                    // the check of a later token or when the limit is reached.
                    if (retryCnt < 3) {
                        ++retryCnt;
                        FcmUtil.reloadToken();
                    } else {
                        retryCnt = 0;
                        if (onFcmTokenListener != null) {
                            onFcmTokenListener.onReceiveToken(false);
                        }
                    }
                } else {
                    DLog.e(TAG, "FcmService FCM check process not working!!");

                    if (onFcmTokenListener != null) {
                        onFcmTokenListener.onReceiveToken(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckGcmResponse> call, Throwable t) {
                Log.e(TAG, "서버 응답 실패 / onFailure: " + t.toString());
                if (onFcmTokenListener != null) {
                    onFcmTokenListener.onReceiveToken(false);
                }
            }
        });
    }

    /**
     * Puts pid, uid and mid into params and runs CheckPidRunnable on a new thread, so the
     * synchronous send does not block the Retrofit callback.
     */
    private void requestCheckPid(String pidToken, String uId, String mId) {
        RequestParams params = new RequestParams();
        params.put("pid", pidToken);
        params.put("uid", uId);
        params.put("mid", mId);

        new Thread(new CheckPidRunnable(params)).start();
    }

    /**
     * The notification helper is built from the base context on first use, so a service that only
     * receives tokens never creates one.
     */
    private final Lazy fcmNotificationDelegate = LazyKt.lazy(
            new Function0<FcmNotification>() {
                public final FcmNotification invoke() {
                    return new FcmNotification(FcmService.this.getBaseContext());
                }
            }
    );

    private FcmNotification getFcmNotification() {
        return (FcmNotification)this.fcmNotificationDelegate.getValue();
    }
}
