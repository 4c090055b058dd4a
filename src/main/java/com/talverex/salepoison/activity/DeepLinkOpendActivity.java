/*
 * Entry activity for AdBrix deep links that logs the link to the server and forwards its
 * parameters to the splash screen. onCreate first replays onNewIntent so the launch intent is
 * stored and reported to AdBrix, then loadData captures the intent's data URI and sends the log
 * request. Building that request's params also parses the URI's query parameters into the fields
 * as a side effect. launchOutLink then reads those fields into an OutLinkMessage, starts
 * SplashActivity with it and finishes. The log request is asynchronous and its result does not
 * affect navigation.
 */
package com.talverex.salepoison.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.igaworks.v2.core.AdBrixRm;
import com.talverex.salepoison.BaseActivity2;
import com.talverex.salepoison.network.ApiClient;
import com.talverex.salepoison.version2.activity.SplashActivity;
import com.talverex.salepoison.version2.message.OutLinkMessage;
import com.talverex.salepoison.version2.util.Constants;
import com.talverex.salepoison.version2.util.DLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import org.json.JSONObject;

public class DeepLinkOpendActivity extends BaseActivity2 {
    private String post = "";
    private int index;
    private String category = "";
    private String mode = "";
    private String gubun = "";
    private String code = "";
    private String sort = "";
    private String actionType;
    private String specialIdx;
    private Uri dataUri;
    private int promotionIdx;
    private String poType;

    /**
     * Called synchronously as an argument in sendAdbrixLog, so the fields are filled before
     * launchOutLink runs; with no data URI they keep their initial values (index and promotionIdx
     * 0, empty post, category, mode, gubun, code and sort, null actionType, specialIdx and
     * poType).
     */
    private RequestParams buildRequestParams() {
        RequestParams params = new RequestParams();
        params.put("pid", getPId());
        params.put("uid", getUId());
        params.put("dv_type", Constants.Message.ANDROID_DEVICE);
        if (dataUri != null) {
            actionType = dataUri.getQueryParameter("atype");
            if (actionType == null) {
                actionType = "";
            }
            // A missing or non-numeric idx leaves index at 0, and the same holds for promotionIdx.
            if (!TextUtils.isEmpty(dataUri.getQueryParameter("idx"))) {
                try {
                    index = Integer.parseInt(dataUri.getQueryParameter("idx"));
                    DLog.d("LOG_ADBRIX", "idx : " + index);
                } catch (NumberFormatException e) {
                    DLog.w("LOG_ADBRIX", "idx is not valid");
                }
            } else {
                DLog.w("LOG_ADBRIX", "idx is not valid");
            }
            specialIdx = dataUri.getQueryParameter("special_idx");
            if (specialIdx == null) {
                specialIdx = "";
            }
            if (!TextUtils.isEmpty(dataUri.getQueryParameter("promotion_idx"))) {
                try {
                    promotionIdx = Integer.parseInt(dataUri.getQueryParameter("promotion_idx"));
                } catch (NumberFormatException e) {
                    DLog.w("LOG_ADBRIX", "promotion_idx is not valid");
                }
            }
            // mode, gubun, post, sort, code and po_type get no empty default, so an absent
            // parameter stores null.
            mode = dataUri.getQueryParameter("mode");
            gubun = dataUri.getQueryParameter("gubun");
            post = dataUri.getQueryParameter("post");
            category = dataUri.getQueryParameter("cate");
            if (category == null) {
                category = "";
            }
            sort = dataUri.getQueryParameter("sort");
            code = dataUri.getQueryParameter("code");
            poType = dataUri.getQueryParameter("po_type");

            // sort, atype, special_idx, promotion_idx and po_type are parsed for the outgoing
            // message but not sent in this request.
            params.put("idx", index);
            params.put("cate", category);
            params.put("mode", mode);
            params.put("gubun", gubun);
            params.put("post", post);
            params.put("code", code);
            params.put("data", dataUri.toString());

        } else {
            DLog.e("LOG_ADBRIX", "data is not valid");
            // Without a URI the log still goes out, with gubun '0' and empty data.
            params.put("gubun", "0");
            params.put("data", "");
        }
        return params;
    }

    private void sendAdbrixLog() {
        ApiClient.get("/api/log_adbrix.php", buildRequestParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int httpCode, Header[] headers, JSONObject response) {
                super.onSuccess(httpCode, headers, response);
                // Only a 200 response is examined; result_code is logged, defaulting to 0 when
                // absent.
                if (httpCode == HttpStatus.SC_OK) {
                    if (response != null) {
                        DLog.i("LOG_ADBRIX", "resultCode : " + response.optInt("result_code", 0));
                    } else {
                        DLog.e("LOG_ADBRIX", "response is not valid");
                    }
                }
            }
        });
    }

    private void launchOutLink() {
        // The values here come from buildRequestParams, so this must run after sendAdbrixLog.
        OutLinkMessage outLinkMessage = new OutLinkMessage(
                Constants.Message.OUT_LINK_DEEP_LINK_REMASTER,
                index,
                specialIdx,
                null,
                actionType,
                poType,
                mode,
                gubun,
                post,
                code,
                promotionIdx,
                category,
                sort);

        DLog.i("LOG_ADBRIX", "OutLinkMessage = " + outLinkMessage.toString());

        startActivity(new Intent(mContext, SplashActivity.class).putExtra("outLinkMessage", outLinkMessage));
        // Finishing hands control entirely to SplashActivity; this activity only relays.
        finish();
    }

    private void loadData() {
        dataUri = getIntent().getData();

        sendAdbrixLog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calling onNewIntent directly makes the first launch intent go through the same setIntent
        // and AdBrix deeplinkEvent path as later intents.
        onNewIntent(getIntent());

        loadData();

        launchOutLink();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        AdBrixRm.deeplinkEvent(this);
    }
}
