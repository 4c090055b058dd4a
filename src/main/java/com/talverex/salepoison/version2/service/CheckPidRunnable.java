/*
 * Wraps a prepared parameter set in a Runnable that posts it synchronously to check_pid.php and
 * discards the response, so the blocking send can run on its own thread.
 */
package com.talverex.salepoison.version2.service;

import com.talverex.salepoison.network.ApiClient;
import com.loopj.android.http.BlackholeHttpResponseHandler;
import com.loopj.android.http.RequestParams;

final class CheckPidRunnable implements Runnable {

    private final RequestParams params;

    @Override
    public final void run() {
        ApiClient.sendSync("/api/check_pid.php", params, new BlackholeHttpResponseHandler());
    }

    CheckPidRunnable(RequestParams params) {
        this.params = params;
    }
}
