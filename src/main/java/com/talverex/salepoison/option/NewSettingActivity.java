/*
 * Shows app settings: the installed version, the latest version name reported by the server, two
 * on/off toggles backed by stored preferences, and rows that open policy pages in WebViewActivity.
 * onCreate binds the views, draws both toggles from their stored values, turns part of the alarm
 * text into a link to the system notification settings, and calls loadData, which fills in the
 * three page URLs and the latest version from the server. Flipping the alarm toggle changes the
 * local preference first and then sends the new state to the server. Flipping auto-play only
 * changes a preference held through GlobalData.
 */
package com.talverex.salepoison.option;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.BaseActivity2;
import com.talverex.salepoison.network.ApiClient;
import com.talverex.salepoison.util.LinkOpener;
import com.talverex.salepoison.util.AppInfo;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.activity.WebViewActivity;
import com.talverex.salepoison.version2.dialog.AlertDialog;
import com.talverex.salepoison.version2.util.NotificationUtil;
import com.talverex.salepoison.version2.util.ViewUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSettingActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * The three URL fields are set only by a successful loadData and stay null until then, so a
     * policy row tapped earlier puts a null "loadUrl" into its intent.
     */
    private String privacyUrl;
    private String termsUrl;
    private String companyUrl;
    private TextView nowVersionText;
    private TextView lastVersionText;
    private ImageView alarmToggle;

    private ImageView autoPlayToggle;

    private TextView alarmText;

    @Override
    public void onClick(View v) {
        if(ViewUtil.isDuplicatedLongClick(v)) return;

        switch (v.getId()) {
            case R.id.ivPrevSetting:
                onBackPressed();
                break;

            case R.id.ivAutoPlayToggle:
                // Reads the current value (true when it was never stored) and stores the inverse.
                // The message is chosen from the old value: true means auto-play was on, so
                // msg_auto_play_off is shown.
                Boolean status = GlobalData.getInstance().sphHelper.getBoolean("autoPlaySetting", true);
                GlobalData.getInstance().sphHelper.putBoolean("autoPlaySetting", !status);
                new AlertDialog(mContext, getString(status ? R.string.msg_auto_play_off : R.string.msg_auto_play_on)).show();
                // Redraws the toggle from the value just written, which keeps the image matched to
                // the preference.
                refreshAutoPlayToggle();
                break;
            case R.id.llNewVersion:
                // Passes an empty string to LinkOpener.openMarket.
                LinkOpener.openMarket(mContext, "");
                break;

            // The three policy rows build the same WebViewActivity intent and differ only in the
            // title and the URL field they pass.
            case R.id.rlPersonalInformation:
                Intent personalIntent = new Intent(mContext, WebViewActivity.class);
                personalIntent.putExtra("titleBarMessage", "개인정보 처리방침");
                personalIntent.putExtra("loadUrl", privacyUrl);
                personalIntent.putExtra("mainTitleSort", 1);
                personalIntent.putExtra("mainColor", true);
                startActivity(personalIntent);
                break;

            case R.id.rlAgree:
                Intent termsIntent = new Intent(mContext, WebViewActivity.class);
                termsIntent.putExtra("titleBarMessage", "이용약관");
                termsIntent.putExtra("loadUrl", termsUrl);
                termsIntent.putExtra("mainTitleSort", 1);
                termsIntent.putExtra("mainColor", true);
                startActivity(termsIntent);
                break;
            case R.id.rlCompanyInformation:
                Intent companyIntent = new Intent(mContext, WebViewActivity.class);
                companyIntent.putExtra("titleBarMessage", "사업자정보확인");
                companyIntent.putExtra("loadUrl", companyUrl);
                companyIntent.putExtra("mainTitleSort", 1);
                companyIntent.putExtra("mainColor", true);
                startActivity(companyIntent);
                break;
        }
    }


    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("pid", getPId());
        params.put("dv_type", 1);
        ApiClient.request("/api/get_app_info.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("onFailure ::", String.valueOf(statusCode) + " / " + errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                int resultCode = response.optInt("result_code", 0);
                // Only result_code is checked, not the HTTP status. getString throws on a missing
                // key, so fields are assigned in order until the first missing one. For example,
                // if terms_url is missing, privacyUrl is updated, but termsUrl, companyUrl and the
                // latest-version text keep their previous values.
                if (resultCode == 200) {
                    try {
                        String version = response.getString("version_name");
                        privacyUrl = response.getString("privacy_url");
                        termsUrl = response.getString("terms_url");
                        companyUrl = response.getString("company_url");

                        lastVersionText.setText(response.getString("version_name"));

                    } catch (JSONException e) {
                        // The exception is only printed; the user sees no message.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e("onFailure ::", String.valueOf(statusCode) + " / " + responseString);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_setting);

        alarmToggle = (ImageView) findViewById(R.id.ivToggle);
        alarmText = (TextView) findViewById(R.id.tvAlarmContect);
        autoPlayToggle = (ImageView) findViewById(R.id.ivAutoPlayToggle);
        nowVersionText = (TextView) findViewById(R.id.tvNowAppVersion);
        lastVersionText = (TextView) findViewById(R.id.tvLastAppVersion);

        // The installed version is shown at once; lastVersionText is filled in only when loadData
        // succeeds.
        nowVersionText.setText(AppInfo.getVersionName(mContext));
        findViewById(R.id.ivAutoPlayToggle).setOnClickListener(this);
        findViewById(R.id.ivPrevSetting).setOnClickListener(this);
        findViewById(R.id.rlPersonalInformation).setOnClickListener(this);
        findViewById(R.id.rlAgree).setOnClickListener(this);
        findViewById(R.id.rlCompanyInformation).setOnClickListener(this);
        findViewById(R.id.llNewVersion).setOnClickListener(this);

        // The preference is read before it is flipped. The flipped value drives the toggle image
        // and the "1"/"0" sent to the server.
        alarmToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationUtil.getNotificationAlarm(mContext);
                boolean alarm = getSharedBoolean("is_alarm_receive", true);
                putSharedValue("is_alarm_receive", !alarm);
                refreshAlarmToggle();
                // Example: if is_alarm_receive is stored as true, alarm is true, so false is
                // stored, the toggle shows off, and "0" is sent as onoff.
                updateAlarmSetting(!alarm ? "1" : "0");
            }
        });

        // Both toggles are drawn from stored values before the server request starts, so they do
        // not wait on the network.
        refreshAlarmToggle();
        linkAlarmText();
        refreshAutoPlayToggle();
        loadData();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Turns characters 14..25 of the alarm text into a link to the notification settings
    private void linkAlarmText() {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NotificationUtil.startNotificationSettingActivity(getBaseContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super applies the link color and underline from the paint; setting the color
                // afterwards replaces only the color, so the span stays underlined in #2680eb.
                ds.setColor(Color.parseColor("#2680eb"));
            }
        };
        // The cast requires the layout text to be held as a Spannable, and both setSpan calls
        // require at least 25 characters, because the end offset 25 must lie within the text.
        Spannable spannable = (Spannable) alarmText.getText();
        spannable.setSpan(clickableSpan, 14, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new BackgroundColorSpan(Color.WHITE), 14, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alarmText.setText(spannable, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // link would not respond.
        alarmText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void refreshAutoPlayToggle() {
        // Uses the same "autoPlaySetting" key and default true as the click handler, so an unset
        // preference shows the toggle as on.
        autoPlayToggle.setImageResource(GlobalData.getInstance().sphHelper.getBoolean("autoPlaySetting", true) ? R.drawable.btn_toggle_on : R.drawable.btn_toggle_off);

    }
    private void refreshAlarmToggle() {

        // Uses the same key and default as the alarm click handler, so an unset preference shows
        // the toggle as on.
        Boolean alarmAuth = getSharedBoolean("is_alarm_receive", true);
        if (alarmAuth) {
            alarmToggle.setImageResource(R.drawable.btn_toggle_on);
        } else {
            alarmToggle.setImageResource(R.drawable.btn_toggle_off);
        }
    }

    /**
     * Sends uid, mid, pid, dv_type 1 and the onoff value. The response and any failure are
     * ignored, so the local preference stays flipped even if the server never records the change.
     */
    private void updateAlarmSetting(String status) {
        RequestParams params = new RequestParams();
        params.put("uid", getUId());
        params.put("mid", getMId());
        params.put("dv_type", 1);
        params.put("pid", getPId());
        params.put("onoff", status);
        ApiClient.request("/api/check_arm.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            }
        });

    }
}
