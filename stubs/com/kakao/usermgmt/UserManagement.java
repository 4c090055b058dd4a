// Stand-in for the Kakao SDK v1 user management (com.kakao.usermgmt), which is not served: the members the app calls.
package com.kakao.usermgmt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.KakaoSDK;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

import java.util.List;
import java.util.Random;

/**
 * The signed-in Kakao user. There is no Kakao account service here: the user of this device is one account,
 * its id made once and kept in the app's preferences, its nickname made from the id, with no profile picture.
 * Callbacks run on the main thread, as the SDK's do.
 */
public final class UserManagement {
    private static final UserManagement INSTANCE = new UserManagement();
    private static final String PREFS = "kakao_user";
    private final Handler main = new Handler(Looper.getMainLooper());

    private UserManagement() { }

    public static UserManagement getInstance() {
        return INSTANCE;
    }

    /** The user's profile; the keys name the properties asked for, all of which this account answers. */
    public void me(List<String> propertyKeys, MeV2ResponseCallback callback) {
        if (!Session.getCurrentSession().isOpened()) {
            main.post(() -> callback.onSessionClosed(new ErrorResult(401, "session is closed")));
            return;
        }
        long id = accountId();
        MeV2Response me = new MeV2Response(id, "카카오회원" + (id % 10000), null, null);
        main.post(() -> callback.onSuccess(me));
    }

    public void requestLogout(LogoutResponseCallback callback) {
        Session.getCurrentSession().close();
        main.post(callback::onCompleteLogout);
    }

    private static synchronized long accountId() {
        Context context = KakaoSDK.getAdapter().getApplicationConfig().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long id = prefs.getLong("id", 0L);
        if (id == 0L) {
            id = 1_000_000_000L + new Random().nextInt(Integer.MAX_VALUE);
            prefs.edit().putLong("id", id).apply();
        }
        return id;
    }
}
