/*
 * Turns an incoming deep link into an OutLinkMessage and hands it to SplashActivity. The query
 * parameters of the intent's data URI fill the message fields. atype, cate and special_idx become
 * "" when they are absent, while mode, gubun, post, code, po_type and sort stay null when absent.
 * The activity finishes right after starting the splash screen, so it does not stay on the back
 * stack.
 */
package com.talverex.salepoison.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talverex.salepoison.BaseActivity2;
import com.talverex.salepoison.version2.activity.SplashActivity;
import com.talverex.salepoison.version2.message.OutLinkMessage;
import com.talverex.salepoison.version2.util.Constants;
import com.talverex.salepoison.version2.util.DLog;

public class WebLinkActivity extends BaseActivity2 {

    private String specialIdx;

    private int promotionIdx;

    private String category = "";
    private String sort = "";

    private String poType;

    private int linkIdx;

    private String actionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadData();
    }

    private void loadData() {
        String mode = "";
        String gubun = "";
        String post_idx = "";
        String code = "";

        Intent intent = getIntent();

        // linkIdx is read from the URI only while it still holds 0, its field default.
        if (linkIdx == 0) {
            Uri uri = intent.getData();

            // With no data URI, each field keeps its default, so specialIdx, actionType and poType
            // stay null, and the message is still built and forwarded.
            if (uri != null) {
                actionType = uri.getQueryParameter("atype");

                if (actionType == null)
                    actionType = "";

                mode = uri.getQueryParameter("mode");
                gubun = uri.getQueryParameter("gubun");
                post_idx = uri.getQueryParameter("post");
                code = uri.getQueryParameter("code");
                poType = uri.getQueryParameter("po_type");
                category = uri.getQueryParameter("cate");

                if (category == null)
                    category = "";

                sort = uri.getQueryParameter("sort");

                // idx and promotion_idx are parsed only when present, and stay 0 otherwise. A
                // non-numeric value is ignored.
                if (!TextUtils.isEmpty(uri.getQueryParameter("idx"))) {
                    try {
                        // For example, "idx=42" gives linkIdx 42, while "idx=4a" throws, leaves
                        // linkIdx at 0 and logs a warning.
                        linkIdx = Integer.parseInt(uri.getQueryParameter("idx"));
                        DLog.d("WebLinkActivity", "idx : " + linkIdx);
                    } catch (NumberFormatException e) {
                        DLog.w("WebLinkActivity", "idx is not valid");
                    }
                } else {
                    DLog.w("WebLinkActivity", "idx is not valid");
                }

                specialIdx = uri.getQueryParameter("special_idx");
                if (specialIdx == null)
                    specialIdx = "";

                if (!TextUtils.isEmpty(uri.getQueryParameter("promotion_idx"))) {
                    try {
                        promotionIdx = Integer.parseInt(uri.getQueryParameter("promotion_idx"));
                    } catch (NumberFormatException e) {
                        DLog.w("WebLinkActivity", "promotion_idx is not valid");
                    }
                }
            }
        }

        OutLinkMessage outLinkMessage = new OutLinkMessage(Constants.Message.OUT_LINK_DEEP_LINK_CLASSIC, linkIdx, specialIdx, null, actionType, poType,
                mode, gubun, post_idx, code, promotionIdx, category, sort);

        DLog.i("WebLinkActivity", "OutLinkMessage = " + outLinkMessage.toString());

        // SplashActivity receives the whole message as the "outLinkMessage" extra.
        startActivity(new Intent(mContext, SplashActivity.class).putExtra("outLinkMessage", outLinkMessage));

        finish();
    }
}
