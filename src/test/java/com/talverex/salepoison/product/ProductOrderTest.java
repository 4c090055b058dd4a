/*
 * Follows an order from the product page's option sheet into WebviewOrderLinkActivity. The first
 * test checks that the option view claims intent and order-form links and starts the order screen
 * for a result, and that the title follows the order stage in the url. It then checks that the
 * bridge methods start the contact picker, accept a purchase report and finish a payment, followed
 * by the Back and cart behaviour. The second test covers a payment-app link whose app is missing
 * and the basketClosed bridge. bridge() calls methods on the object registered under the name
 * Native.
 */
package com.talverex.salepoison.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talverex.salepoison.NativeInterface;
import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.MainActivity;
import com.talverex.salepoison.activity.ProductViewActivity;
import com.talverex.salepoison.activity.WebviewOrderLinkActivity;
import com.talverex.salepoison.version2.dialog.ConfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** Job 10: the option sheet hands the order form to WebviewOrderLinkActivity; its stages, bridges and Back. */
public class ProductOrderTest extends ProductTest {

    /**
     * Finds the object added under the name Native and calls the named public method with the
     * given parameter types, as the page's script would.
     */
    private static void bridge(WebView web, String method, Class<?>[] types, Object... args) throws Exception {
        Object b = shadowOf(web).getJavascriptInterface("Native");
        Method m = b.getClass().getMethod(method, types);
        // getMethod only finds public methods, and setAccessible still lets the call go through
        // when the bridge class itself is not public.
        m.setAccessible(true);
        m.invoke(b, args);
    }

    @Test
    public void optionSheetOpensOrderFormAndStagesFollowTheUrl() throws Exception {
        ProductViewActivity p = openProduct(102);
        WebView option = p.findViewById(R.id.wvOption);
        String base = server.baseUrl();
        assertTrue(shadowOf(option).getLastLoadedUrl().startsWith(base + "/product/option.html?idx=102"));
        assertTrue(shadowOf(option).getJavascriptInterface("Native") instanceof NativeInterface);
        String noData = "intent:#Intent;action=com.example.PAY;end";
        // An intent link with no data is still claimed, so the option view does not load it.
        assertTrue(shadowOf(option).getWebViewClient().shouldOverrideUrlLoading(option, noData));

        String form = base + "/order/form?idx=102&uid=u1&qty=2";
        assertTrue(shadowOf(option).getWebViewClient().shouldOverrideUrlLoading(option, form));
        // The order screen is started for a result, which it later sets to RESULT_OK.
        Intent started = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(form, started.getStringExtra("url"));

        WebviewOrderLinkActivity o = Robolectric.buildActivity(WebviewOrderLinkActivity.class, started).setup().get();
        WebView web = o.findViewById(R.id.web_view);
        assertEquals("주문서 작성", text(o, R.id.title_tv));
        assertEquals(form, shadowOf(web).getLastLoadedUrl());
        assertEquals(o.getString(R.string.weblink_host), shadowOf(web).getLastAdditionalHttpHeaders().get("app-name"));
        // The order pages must never load http content inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Stage links return false, so the view loads them itself, and the title follows the url:
        // giftyn=Y gives the gift title, /order/ok the completed order and /order/payok the
        // completed payment.
        assertFalse(client.shouldOverrideUrlLoading(web, base + "/order/form?idx=102&giftyn=Y"));
        assertEquals(o.getString(R.string.msg_gift_title), text(o, R.id.title_tv));
        assertFalse(client.shouldOverrideUrlLoading(web, base + "/order/ok?idx=102&qty=2"));
        assertEquals("주문완료", text(o, R.id.title_tv));
        assertFalse(client.shouldOverrideUrlLoading(web, base + "/order/payok?order_id=O1001"));
        assertEquals("결제완료", text(o, R.id.title_tv));

        // bridges the order pages call: contact picker, purchase event, payment done
        bridge(web, "onJsResponse", new Class<?>[]{int.class, String.class}, 1011, "");
        Intent pick = shadowOf(o).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
        // The purchase report totals 27200, two of the 13600 item with no delivery charge; the
        // test only checks that the call goes through.
        bridge(web, "onJsResponse", new Class<?>[]{int.class, String.class}, 1008,
                "{\"totalAmount\":27200,\"orderId\":\"O1001\",\"list\":[{\"productId\":\"102\",\"productName\":\"무선 핸디 청소기\",\"price\":13600,\"quantity\":2,\"deliveryCharge\":0}]}");
        bridge(web, "paymentOKClosed", new Class<?>[]{String.class}, base + "/member/orders.html");
        // Waits 200 ms before reading the title, url and result that paymentOKClosed sets.
        waitFor(() -> false, 200);
        assertEquals("주문내역", text(o, R.id.title_tv));
        assertEquals(base + "/member/orders.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(Activity.RESULT_OK, shadowOf(o).getResultCode());

        // Back after the order is placed goes home, in a new task
        web.loadUrl(base + "/order/ok?idx=102&qty=2");
        o.onBackPressed();
        Intent home = shadowOf(o).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // the cart link closes the order screen
        assertTrue(client.shouldOverrideUrlLoading(web, base + "/cart?idx=102"));
        assertTrue(o.isFinishing());
    }

    /** A payment-app link whose app is missing offers its install; basketClosed closes the screen. */
    @Test
    public void missingPaymentAppOffersInstall_basketClosedFinishes() throws Exception {
        Intent intent = new Intent(app, WebviewOrderLinkActivity.class)
                .putExtra("url", server.baseUrl() + "/order/form?idx=103").putExtra("title", "주문서 작성");
        WebviewOrderLinkActivity o = Robolectric.buildActivity(WebviewOrderLinkActivity.class, intent).setup().get();
        WebView web = o.findViewById(R.id.web_view);
        // With checkActivities on, Robolectric throws when no activity can handle an intent, so
        // the ispmobile link finds no app to open.
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ispmobile://TID=order-103"));
        // In place of the missing app, a ConfirmDialog offers to install it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // The data-less intent link is claimed on the order screen too.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent:#Intent;action=com.example.PAY;end"));
        // basketClosed takes no arguments, hence the empty type array.
        bridge(web, "basketClosed", new Class<?>[0]);
        assertTrue(o.isFinishing());
    }
}
