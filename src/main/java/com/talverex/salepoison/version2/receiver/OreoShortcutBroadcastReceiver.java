/*
 * Reports to the server that a shortcut exists. When its broadcast arrives it reads the stored uid
 * and posts it with shortcut=1 to set_shortcut.php, and does nothing with the outcome.
 */
package com.talverex.salepoison.version2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.network.ApiClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class OreoShortcutBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPrefHelper sph = new SharedPrefHelper(context);
        // The uid is sent exactly as SharedPrefHelper returns it, with no check for a missing
        // value.
        String uid = sph.getString("uid");

        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", uid);
        requestParams.put("shortcut", 1);

        // The call is asynchronous. Both callbacks only pass to the superclass, so neither success
        // nor failure changes any state or reaches the caller.
        ApiClient.sendAsync("/api/set_shortcut.php", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
            }
        });

    }
}
