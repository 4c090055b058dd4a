/*
 * Checks the in-app web screens. WebViewActivity and NewMyPageActivity must load the url and show
 * the title from their intent extras. CustomWebView's WebViewClient must route tel, mailto, store
 * and intent links and order-form urls to other activities, and load ordinary pages itself with
 * the app-name header. LinkOpener must send an outside url to OuterWebviewActivity, whose copy
 * button puts that url on the clipboard.
 */
package com.talverex.salepoison.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.OuterWebviewActivity;
import com.talverex.salepoison.activity.WebviewOrderLinkActivity;
import com.talverex.salepoison.option.NewMyPageActivity;
import com.talverex.salepoison.util.LinkOpener;
import com.talverex.salepoison.version2.activity.WebViewActivity;
import com.talverex.salepoison.version2.view.CustomWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 19: the in-app web pages and CustomWebView's link rules. */
public class WebPagesTest extends MemberTest {

    @Test
    public void webViewActivityLoadsThePageWithTheAppHeaders() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("titleBarMessage", "이용약관")
                .putExtra("loadUrl", server.baseUrl() + "/member/terms.html")
                .putExtra("mainTitleSort", 1).putExtra("mainColor", true);
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("이용약관", text(a, R.id.tvTitle));
        WebView web = a.findViewById(R.id.wvContents);
        assertEquals(server.baseUrl() + "/member/terms.html", shadowOf(web).getLastLoadedUrl());
        // Besides the url, the load must carry an app-name header equal to the weblink_host string
        // resource.
        assertEquals(a.getString(R.string.weblink_host), shadowOf(web).getLastAdditionalHttpHeaders().get("app-name"));
        View close = a.findViewById(R.id.ivRight);
        assertEquals(View.VISIBLE, close.getVisibility());
        tap(close);
        assertTrue(a.isFinishing());

        Intent myPage = new Intent(app, NewMyPageActivity.class).putExtra("title", "개인정보 처리방침")
                .putExtra("url", server.baseUrl() + "/member/privacy.html");
        NewMyPageActivity p = Robolectric.buildActivity(NewMyPageActivity.class, myPage).setup().get();
        assertEquals("개인정보 처리방침", text(p, R.id.tvSettingWebTitle));
        assertEquals(myPage.getStringExtra("url"), shadowOf((WebView) p.findViewById(R.id.wvSetting)).getLastLoadedUrl());
    }

    /**
     * Calls the view's own WebViewClient directly, asserts that it claims the url, and returns the
     * last intent in startedActivities(), or null when that list is empty.
     */
    private Intent follow(CustomWebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Every url given here must be claimed, even an ordinary page; the view then loads
        // ordinary pages itself, as the terms check at the end shows.
        assertTrue(client.shouldOverrideUrlLoading(web, url));
        java.util.List<Intent> started = startedActivities();
        return started.isEmpty() ? null : started.get(started.size() - 1);
    }

    @Test
    public void customWebViewLinkRules() {
        // CustomWebView needs only a context, so a bare Activity is enough to host it.
        CustomWebView web = new CustomWebView(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        assertEquals(Intent.ACTION_DIAL, follow(web, "tel:1588-0000").getAction());
        assertEquals("mailto:cs@example.com", follow(web, "mailto:cs@example.com").getDataString());
        // A Play store web link is rewritten to a market details uri with the same package id.
        assertEquals("market://details?id=com.example.app", follow(web, "https://play.google.com/store/apps/details?id=com.example.app").getDataString());
        // An intent link that names a package becomes a market search for that package,
        // pname:com.example.pay here.
        assertEquals("market://search?q=pname:com.example.pay",
                follow(web, "intent://pay#Intent;scheme=examplepay;package=com.example.pay;end").getDataString());
        // An intent link without data has nothing to open.
        assertEquals(null, follow(web, "intent:#Intent;action=com.example.OPEN;end"));
        // An order-form url goes to WebviewOrderLinkActivity with the full url as its extra
        // instead of loading in place.
        Intent order = follow(web, server.baseUrl() + "/order/form?idx=101");
        assertEquals(WebviewOrderLinkActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/order/form?idx=101", order.getStringExtra("url"));

        // The terms page starts nothing, so follow returns null; the shadow's last loaded url
        // shows the view loaded it itself.
        assertEquals(null, follow(web, server.baseUrl() + "/member/terms.html"));
        assertEquals(server.baseUrl() + "/member/terms.html", shadowOf(web).getLastLoadedUrl());
        // Unlike the activity test, the header is compared with the literal "salepoison" rather
        // than the resource.
        assertEquals("salepoison", shadowOf(web).getLastAdditionalHttpHeaders().get("app-name"));
    }

    @Test
    public void outsideLinksOpenTheOuterBrowser() {
        String url = server.baseUrl() + "/member/company.html";
        // LinkOpener starts the screen from the application context; the captured intent is then
        // fed into a built OuterWebviewActivity.
        LinkOpener.openLink(app, url);
        Intent intent = started(OuterWebviewActivity.class);
        OuterWebviewActivity a = Robolectric.buildActivity(OuterWebviewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertFalse(((WebView) a.findViewById(R.id.web_view)).getSettings().supportMultipleWindows());
        tap(a.findViewById(R.id.copy_ll));
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put exactly the loaded url, as text, in the clipboard's first item.
        assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
