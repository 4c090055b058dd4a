/*
 * Applies the shared settings to a WebView. The zoom flag turns pinch zoom on or off, and the
 * on-screen zoom buttons stay hidden either way.
 */
package com.talverex.salepoison.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

/** The settings the app's web views share: scripts and storage on, pages fitted to the view. */
public final class WebViewUtil {
    private WebViewUtil() { }

    public static void initSettings(WebView webView, boolean zoom) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets page script open windows, for example through window.open, without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with the wide viewport below, this honours a page's viewport tag and zooms out
        // so wide pages fit the view's width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // An https page never loads http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setSupportZoom(zoom);
        settings.setBuiltInZoomControls(zoom);
        settings.setDisplayZoomControls(false);
    }

    public static void setupWebView(WebView webView, boolean zoom) {
        initSettings(webView, zoom);
    }
}
