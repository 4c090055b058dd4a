/*
 * In-app browser for an external URL passed in the url extra. onCreate reads the extra, binds the
 * header views and then configures and loads the WebView, in that order because loadWebView needs
 * both the URL and the views. The WebViewClient keeps web pages inside the view but hands store
 * links, file links and other schemes to outside apps. The header shows the page host and title
 * while a progress bar tracks loading. Back steps through the WebView history before closing, and
 * the copy button puts the current URL on the clipboard.
 */
package com.talverex.salepoison.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talverex.salepoison.R;
import com.talverex.salepoison.BaseActivity2;
import com.talverex.salepoison.constant.FileExtensions;
import com.talverex.salepoison.version2.dialog.AlertDialog;
import com.talverex.salepoison.version2.util.ViewUtil;

import java.net.URISyntaxException;

public class OuterWebviewActivity extends BaseActivity2 {
    private TextView titleView;
    private TextView urlView;
    private ProgressBar progressBar;
    private WebView webView;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ViewUtil.isDuplicatedLongClick(v)) {
                return;
            }

            switch (v.getId()) {
                case R.id.copy_ll:
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The page title becomes the clip label and the current URL the copied text.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(webView.getTitle(), webView.getUrl()));
                    Toast.makeText(mContext, "클립보드에 복사되었습니다.", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.prev_iv:
                    finish();
                    break;
            }
        }
    };

    private String url;

    private void initView() {
        setContentView(R.layout.activity_outer_webview);

        titleView   = (TextView) findViewById(R.id.title_tv);
        urlView     = (TextView) findViewById(R.id.url_tv);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView     = (WebView) findViewById(R.id.web_view);

        findViewById(R.id.prev_iv).setOnClickListener(clickListener);
        findViewById(R.id.copy_ll).setOnClickListener(clickListener);
    }

    private void loadData() {
        url = getIntent().getStringExtra("url");
    }

    private void loadWebView() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDisplayZoomControls(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setTextZoom(100);
        // Scale 1 together with the wide viewport makes pages open zoomed out to their full width.
        webView.setInitialScale(1);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                updateTitleAndHost(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                updateTitleAndHost(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView handle the load itself.
                if (view == null || url == null) return false;
                if (url.contains("play.google.com")) {
                    String[] split_url = url.split("details");
                    if ( split_url.length > 1 ) {
                        String market_url = "market://details" + split_url[1];
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market_url)));
                        return true;
                    }
                }

                if (url.startsWith("http:") || url.startsWith("https:"))
                {
                    updateTitleAndHost(view, url);

                    // The extension is the text after the last dot, e.g. '…/file.pdf' gives 'pdf';
                    // with no dot lastIndexOf returns -1, so the whole URL is compared.
                    String extension = url.substring(url.lastIndexOf(".") + 1, url.length());

                    for (String ext : FileExtensions.EXTENSION) {
                        if (ext.equalsIgnoreCase(extension)) {
                            // A matching extension opens the URL in an outside viewer instead of
                            // loading it here.
                            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        }
                    }
                    return false;
                }

                Intent intent = null;

                try {
                    // Any other scheme is parsed as an intent URI; unparseable ones are left to
                    // the WebView.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                }
                catch (URISyntaxException e) {
                    return false;
                }
                // The BROWSABLE category plus the cleared component and selector limit the launch
                // to activities that accept browsable links, not a component the page names.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    view.getContext().startActivity(intent);
                    return true;
                }
                catch (ActivityNotFoundException e) {
                    // For an intent: URI whose target app is missing, the store page for its
                    // package opens; without a package the WebView gets the URL.
                    if (url.startsWith("intent:")) {
                        if (intent.getPackage() != null) {
                            String market_url = "market://details?id="+intent.getPackage();
                            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market_url)));
                            return true;
                        }
                    }
                    return false;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true marks the alert as handled, and the page waits until the dialog
                // confirms or cancels the JsResult.
                super.onJsAlert(view, url, message, result);
                new AlertDialog(view.getContext(), "알림", message, new AlertDialog.IAlertClickListener() {
                    @Override
                    public void onPositive() {
                        result.confirm();
                    }

                    @Override
                    public void onNegative() {
                        result.cancel();
                    }
                }).show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        });

        // A missing or malformed url extra shows a toast and leaves the page blank.
        if (URLUtil.isValidUrl(url)) {
            webView.loadUrl(url);
        } else {
            showShortToast("주소가 올바르지 않습니다.");
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
        initView();
        loadWebView();
    }

    private void updateTitleAndHost(WebView view, String url) {
        // A URL without a host gives null, which clears the host text.
        String host = Uri.parse(url).getHost();
        urlView.setText(host);
        titleView.setText(view.getTitle());
    }
}
