package com.talverex.salepoison.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.talverex.salepoison.version2.util.Constants;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * The app's loopj client for the shop server. Paths are joined to Constants.URL.BASE when each call is made,
 * so a base URL changed at run time applies to the next request. Cookies persist across calls.
 */
public final class ApiClient {
    private static final int TIMEOUT_MS = 10000;

    /** Each request runs in its own context over the shared one (cookies): httpclient keeps a request's connection in
     *  its context, and in one shared context a request could take another's released connection ("Connection has been
     *  shut down"). */
    private static final AsyncHttpClient asyncClient = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest request,
                                                       String contentType, ResponseHandlerInterface handler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), request, contentType, handler, context);
        }
    };
    private static final SyncHttpClient syncClient = new SyncHttpClient();

    private ApiClient() { }

    public static void init(Context context) {
        PersistentCookieStore cookies = new PersistentCookieStore(context.getApplicationContext());
        asyncClient.setCookieStore(cookies);
        syncClient.setCookieStore(cookies);
        asyncClient.setTimeout(TIMEOUT_MS);
        syncClient.setTimeout(TIMEOUT_MS);
    }

    private static String url(String path) {
        return Constants.URL.BASE + path;
    }

    /** POST, as form or multipart when the params hold a file. */
    public static void request(String path, RequestParams params, ResponseHandlerInterface handler) {
        post(path, params, handler);
    }

    /** A handler made off a looper thread runs in synchronous mode, so it is sent on the calling thread. */
    public static void post(String path, RequestParams params, ResponseHandlerInterface handler) {
        (handler.getUseSynchronousMode() ? syncClient : asyncClient).post(url(path), params, handler);
    }

    public static void get(String path, RequestParams params, ResponseHandlerInterface handler) {
        asyncClient.get(url(path), params, handler);
    }

    public static void sendAsync(String path, RequestParams params, ResponseHandlerInterface handler) {
        post(path, params, handler);
    }

    /** Blocks the calling thread, which must not be the main thread. */
    public static void sendSync(String path, RequestParams params, ResponseHandlerInterface handler) {
        syncClient.post(url(path), params, handler);
    }

    /** No call of this client shows a progress dialog of its own, so there is none to dismiss. */
    public static void dismissProgress() {
    }
}
