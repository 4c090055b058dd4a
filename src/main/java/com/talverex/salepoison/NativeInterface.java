package com.talverex.salepoison;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The JS interface "Native" of the shop's web pages (the option sheet of a product). A page calls
 * {@code Native.onJsResponse(code, message)}; the code is one of Constants.Message.KEY_TYPE_SCRIPT_*,
 * and the listener hears it on the main thread. {@link #sendToWeb} answers a page through its
 * {@code onNativeMessage(json)} function.
 */
public class NativeInterface {

    public interface Callback {
        void onResult(int resultCode, String resultMessage);
    }

    private final Activity activity;
    private Callback listener;

    public NativeInterface(Activity activity) {
        this.activity = activity;
    }

    public void setOnResultListener(Callback listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onJsResponse(final int code, final String message) {
        activity.runOnUiThread(() -> {
            if (listener != null) {
                listener.onResult(code, message);
            }
        });
    }

    /** Hands a JSON object to the page loaded in webView, e.g. {"optionOpen":true} to open the option sheet. */
    public static void sendToWeb(WebView webView, String json) {
        webView.loadUrl("javascript:window.onNativeMessage && window.onNativeMessage(" + json + ");");
    }
}
