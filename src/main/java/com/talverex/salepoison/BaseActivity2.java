/*
 * Shared base for the app's Java screens. onCreate sets up the context, the shared-preference
 * helper and Firebase Analytics, and every other member depends on them. The remaining members are
 * thin helpers: typed preference reads and writes (including the stored pid, uid and mid), toasts,
 * alert, confirm and progress dialogs, starting activities by class, Facebook event logging, and
 * opening the shop's Kakao channel from the URL stored under shop_kakao. Subclasses must call
 * super.onCreate before using any of these helpers.
 */
package com.talverex.salepoison;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.util.LinkOpener;
import com.talverex.salepoison.version2.dialog.AlertDialog;
import com.talverex.salepoison.version2.dialog.ConfirmDialog;
import com.talverex.salepoison.version2.util.DLog;

/**
 * Base of the Java screens: the stored ids, the shared preferences (the same file as GlobalData.sphHelper),
 * toasts and dialogs, and the Kakao channel links.
 */
public class BaseActivity2 extends AppCompatActivity {
    /**
     * Set to this in onCreate, so it is null until then.
     */
    protected Context mContext;
    protected FirebaseAnalytics mFirebaseAnalytics;
    private SharedPrefHelper sharedPrefHelper;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Every getShared*, putSharedValue and removeSharedValue call goes through this helper, so
        // none of them can be used before onCreate has run.
        sharedPrefHelper = new SharedPrefHelper(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public String getPId() {
        return getSharedString("pid");
    }

    public String getUId() {
        return getSharedString("uid");
    }

    public String getMId() {
        return getSharedString("mid");
    }

    /**
     * hasNickname and openKakaoChannel call isEmpty on this result, so they assume a missing key
     * comes back as a non-null value.
     */
    public String getSharedString(String key) {
        return sharedPrefHelper.getString(key);
    }

    public boolean getSharedBoolean(String key, boolean def) {
        return sharedPrefHelper.getBoolean(key, def);
    }

    public int getSharedInt(String key) {
        return sharedPrefHelper.getInt(key);
    }

    public void putSharedValue(String key, String value) {
        sharedPrefHelper.putString(key, value);
    }

    public void putSharedValue(String key, boolean value) {
        sharedPrefHelper.putBoolean(key, value);
    }

    public void putSharedValue(String key, int value) {
        sharedPrefHelper.putInt(key, value);
    }

    public void removeSharedValue(String key) {
        sharedPrefHelper.remove(key);
    }

    /** A member who has chosen a nickname has one stored. */
    public boolean hasNickname() {
        // An empty stored nickname counts the same as having none.
        return !getSharedString("nickname").isEmpty();
    }

    /** The shipping-information image the version check stored. */
    public String getShopInfoImage() {
        return getSharedString("shop_info");
    }

    public void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showAlertWarnDialog(String title, String message) {
        new AlertDialog(this, title, message).show();
    }

    /** Offers the store page of an app that is not installed; from tells which screen asked. */
    public void showInstallAppDialog(String packageName, int from) {
        DLog.d(getClass().getSimpleName(), "install " + packageName + " from " + from);
        // Only the positive button acts, opening the store page for packageName; onNegative does
        // nothing.
        new ConfirmDialog(this, getString(R.string.msg_need_install_app), new ConfirmDialog.IConfirmClickListener() {
            @Override
            public void onPositive() {
                LinkOpener.openMarket(BaseActivity2.this, packageName);
            }

            @Override
            public void onNegative() {
            }
        }).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /** Opens the shop's Kakao channel (stored shop_kakao) to add it as a friend; from tells which screen asked. */
    public void launchPlusFreindAutoAdded(int from) {
        openKakaoChannel("/friend", from);
    }

    /** Opens a chat with the shop's Kakao channel; from tells which screen asked. */
    public void launchPlusFriendMoveChat(int from) {
        openKakaoChannel("/chat", from);
    }

    /**
     * Appends action to the stored channel URL, so with shop_kakao holding U, a chat opens U +
     * "/chat". An empty stored value returns without any message. When no app can handle the VIEW
     * intent, the install-app text is shown as a toast.
     */
    private void openKakaoChannel(String action, int from) {
        DLog.d(getClass().getSimpleName(), "kakao channel " + action + " from " + from);
        String channel = getSharedString("shop_kakao");
        if (channel.isEmpty()) return;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(channel + action)));
        } catch (ActivityNotFoundException e) {
            showShortToast(getString(R.string.msg_need_install_app));
        }
    }

    public void logEventFaceBook(String eventName) {
        AppEventsLogger.newLogger(this).logEvent(eventName);
    }

    public void showProgressDialog() {
        // Built only once and reused on later calls. Because it cannot be cancelled, the user
        // cannot close it, so every show needs a matching dismissProgressDialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.msg_wait));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }
}
