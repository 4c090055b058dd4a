/*
 * Shows a web page in a WebView under a title bar, both taken from the "title" and "url" extras of
 * the starting intent; the exit icon closes the screen.
 */
package com.talverex.salepoison.option;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talverex.salepoison.R;
import com.talverex.salepoison.util.WebViewUtil;
import com.talverex.salepoison.version2.util.DLog;

/**
 * 전달받은 제목과 주소로 웹 페이지를 보여주는 화면
 */
public class NewMyPageActivity extends AppCompatActivity implements View.OnClickListener{

    private WebView webView;
    private TextView titleView;

    /**
     * Sets up the WebView through WebViewUtil before loading; text zoom is pinned at 100 percent
     * so the system font size does not rescale the page, and the Chrome client only logs page
     * titles while the header keeps the title passed in.
     */
    private void loadPage(String title, String address) {
        // 타이틀 수정
        titleView.setText(title);

        // 페이지 로드
        WebViewUtil.setupWebView(webView, false);
        webView.loadUrl(address);

        webView.getSettings().setTextZoom(100);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                DLog.i(this.getClass().getSimpleName(), "onReceivedTitle : " + title);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivExit) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_setting_web);

        webView = (WebView) findViewById(R.id.wvSetting);
        titleView = (TextView) findViewById(R.id.tvSettingWebTitle);

        findViewById(R.id.ivExit).setOnClickListener(this);

        Intent intent = getIntent();
        // A missing extra comes back as null from getStringExtra and is passed on unchanged.
        loadPage(intent.getStringExtra("title"), intent.getStringExtra("url"));
    }
}
