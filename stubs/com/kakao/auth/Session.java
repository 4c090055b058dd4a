// Stand-in for the Kakao SDK v1 (com.kakao.auth), which is not served: the members the app calls.
package com.kakao.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.authorization.accesstoken.AccessToken;
import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The Kakao sign-in session. There is no Kakao account service here: opening the session signs the
 * user in on this device with a new access token, kept in the app's preferences until close(), so a
 * later checkAndImplicitOpen() reopens it as the SDK does with its stored token. The callbacks run on
 * the main thread.
 */
public final class Session {
    private static final String PREFS = "kakao_session";
    private static final String KEY_TOKEN = "access_token";
    private static Session current;

    private final SharedPreferences prefs;
    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private AccessToken token;

    private Session(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static synchronized void initialize(Context context) {
        if (current == null) current = new Session(context);
    }

    public static synchronized Session getCurrentSession() {
        if (current == null) {
            throw new IllegalStateException("KakaoSDK.init() has not been called");
        }
        return current;
    }

    public synchronized void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public synchronized void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    /** Reopens a session whose token is stored; false when there is none. */
    public boolean checkAndImplicitOpen() {
        String stored = prefs.getString(KEY_TOKEN, null);
        if (stored == null) return false;
        opened(new AccessToken(stored));
        return true;
    }

    /** Signs in: a new access token for this device. */
    public void open(AuthType authType, Activity activity) {
        if (activity == null) {
            failed(new KakaoException(KakaoException.ErrorType.ILLEGAL_ARGUMENT, "no activity to sign in from"));
            return;
        }
        String value = UUID.randomUUID().toString().replace("-", "");
        prefs.edit().putString(KEY_TOKEN, value).apply();
        opened(new AccessToken(value));
    }

    /** Sign-in happens without another screen here, so no result is the session's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public synchronized boolean isOpened() {
        return token != null;
    }

    public synchronized boolean isClosed() {
        return token == null;
    }

    public synchronized AccessToken getTokenInfo() {
        return token;
    }

    public synchronized void close() {
        token = null;
        prefs.edit().remove(KEY_TOKEN).apply();
    }

    private void opened(AccessToken accessToken) {
        List<ISessionCallback> targets;
        synchronized (this) {
            token = accessToken;
            targets = new ArrayList<>(callbacks);
        }
        main.post(() -> {
            for (ISessionCallback c : targets) c.onSessionOpened();
        });
    }

    private void failed(KakaoException e) {
        List<ISessionCallback> targets;
        synchronized (this) {
            targets = new ArrayList<>(callbacks);
        }
        main.post(() -> {
            for (ISessionCallback c : targets) c.onSessionOpenFailed(e);
        });
    }
}
