/*
 * Shows one web page in an embedded WebView, with a title bar, a progress bar and back navigation
 * that follows the page history. The caller passes "url", "title" and "useWaybill" as intent
 * extras. onCreate reads them first because initView needs the title and loadWebView needs the url
 * and flag. initView must run before loadWebView so the WebView exists. Link clicks are routed by
 * scheme, JavaScript alerts appear in the app's own dialog, and an invalid URL shows a toast
 * instead of loading.
 */
package com.talverex.salepoison.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talverex.salepoison.BaseActivity2;
import com.talverex.salepoison.R;
import com.talverex.salepoison.version2.dialog.AlertDialog;

public class WebviewActivity extends BaseActivity2 {

    private String url;
    private String title;
    private boolean useWaybill;

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadData();

        initView();

        loadWebView();
    }

    private void initView() {
        setContentView(R.layout.activity_webview);

        TextView titleTv = findViewById(R.id.title_tv);
        // A missing or empty title falls back to the app name.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        } else {
            titleTv.setText(R.string.app_name);
        }

        progressBar = findViewById(R.id.progress_bar);

        webView = findViewById(R.id.web_view);

        findViewById(R.id.prev_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadData() {
        Intent intent = getIntent();

        url = intent.getStringExtra("url");

        title = intent.getStringExtra("title");

        useWaybill = intent.getBooleanExtra("useWaybill", false);
    }

    private void loadWebView() {
        WebSettings settings = webView.getSettings();

        // JavaScript and the database storage API are enabled, and text zoom is pinned at 100
        // percent.
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setTextZoom(100);

        // On waybill pages the user can pinch and use the zoom buttons, and pop-up windows are not
        // opened. An initial scale of 1 together with the wide viewport starts the page at its
        // smallest scale, so its full width is visible.
        if (useWaybill) {
            settings.setDisplayZoomControls(true);
            settings.setSupportMultipleWindows(false);
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
            settings.setUseWideViewPort(true);

            webView.setInitialScale(1);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String deliveryUrl) {
                if (view == null || deliveryUrl == null) return false;

                if (deliveryUrl.contains("play.google.com")) {
                    String[] url = deliveryUrl.split("details");
                    if (url.length > 1) {
                        String googlePlayUrl = "market://details" + url[1];
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayUrl));
                        view.getContext().startActivity(intent);

                        return true;
                    }
                }

                // about:blank and any unknown scheme are consumed and ignored. http and https load
                // in this same WebView, and mailto is left to the WebView's default handling. tel
                // opens the dialer with the number filled in rather than placing a call.
                if (deliveryUrl == null || deliveryUrl.equals("about:blank")) {
                    return true;
                } else {
                    if (deliveryUrl.startsWith("https://") || deliveryUrl.startsWith("http://")) {
                        view.loadUrl(deliveryUrl);
                    } else if (deliveryUrl.startsWith("mailto:")) {
                        return false;
                    } else if (deliveryUrl.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(deliveryUrl));
                        startActivity(intent);
                    } else {
                        return true;
                    }
                }

                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true keeps the page's script blocked until the dialog's positive
                // button confirms the JsResult or its negative button cancels it.
                super.onJsAlert(view, url, message, result);

                AlertDialog alertDialog = new AlertDialog(view.getContext(), "알림", message, new AlertDialog.IAlertClickListener() {
                    @Override
                    public void onPositive() {
                        result.confirm();
                    }

                    @Override
                    public void onNegative() {
                        result.cancel();
                    }
                });
                alertDialog.show();

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // newProgress runs from 0 to 100.
                progressBar.setProgress(newProgress);
            }
        });

        // URLUtil rejects null, empty and scheme-less strings, so a missing "url" extra only
        // produces a toast and a blank page.
        if (URLUtil.isValidUrl(url)) {
            webView.loadUrl(url);
        } else {
            showShortToast("주소가 올바르지 않습니다.");
        }

    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the activity only when no history
        // is left. The title bar's back icon closes the activity directly.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
