/*
 * Opens product pages through openProduct and checks what the screen builds from the server's
 * product_details data. It covers the text and price fields, the notice and seller lists, related
 * products and the view posted back. It also checks the base-price line and tooltip chosen by
 * discount code, the page closing on private or not-on-sale status, and the sold-out badge. The
 * last check is that an error on a sub-resource leaves both web views as they were loaded.
 */
package com.talverex.salepoison.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.ProductViewActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Job 6: the product page's detail, price, delivery, notices, seller and related products. */
public class ProductDetailTest extends ProductTest {

    @Test
    public void detailShowsWhatTheServerHasForTheProduct() {
        ProductViewActivity a = openProduct(102);
        assertEquals("무선 핸디 청소기", text(a, R.id.tvSubject));
        // The price reaches the label with a thousands separator, so 13600 is shown as 13,600.
        assertEquals("13,600", text(a, R.id.tvSalePrice));
        assertEquals("10", text(a, R.id.tvRate));
        assertEquals("2,500원", text(a, R.id.delivery_type_tv));
        assertEquals(3, ((ListView) a.findViewById(R.id.lvNoticeInfo)).getAdapter().getCount());
        // The related grid fills from a later request, so it gets up to 10000 ms.
        assertTrue(waitFor(() -> ((GridView) a.findViewById(R.id.gvProductMore)).getAdapter() != null, 10000));
        assertTrue(((GridView) a.findViewById(R.id.gvProductMore)).getAdapter().getCount() > 0);
        assertTrue(((RecyclerView) a.findViewById(R.id.rvSame)).getAdapter().getItemCount() > 0);
        // Opening the page records a view on the server under the product idx, so the test waits
        // for key 102 to appear.
        assertTrue(waitFor(() -> server.data.getAsJsonObject("product_details").getAsJsonObject("views").has("102"), 5000));
        assertEquals(View.GONE, a.findViewById(R.id.ivSoldOut).getVisibility());
    }

    /** dscn_idct_cd picks the base-price line and what the price tooltip tells. */
    @Test
    public void discountCodeChoosesBasePriceLineAndTooltip() {
        // These two prefs are what the 01 title and the 03 tooltip show below, so they are set
        // before any page opens.
        prefs().putString("cf_xprice_title", "최저가");
        prefs().putString("cf_consumer_satisfaction", "고객만족도 98%");

        ProductViewActivity a = openProduct(105); // 01
        assertEquals("최저가", text(a, R.id.tvBasePriceTitle));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvBasePriceTitle).getVisibility());
        assertEquals("최근 30일 최저가 대비 할인율입니다.", tooltip(a));

        // Code 03 shows a fixed title, hides the amount and the x-price icon, and its tooltip is
        // the cf_consumer_satisfaction pref.
        a = openProduct(103); // 03: the base price is a title, with no amount
        assertEquals("소비자 만족가", text(a, R.id.tvBasePriceTitle));
        assertEquals(View.GONE, a.findViewById(R.id.tvBasePriceWon).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ivInfoXPriceTooltip).getVisibility());
        assertEquals("고객만족도 98%", tooltip(a));

        // Code 04 hides the title but still fills in the base price amount.
        a = openProduct(104); // 04
        assertEquals(View.GONE, a.findViewById(R.id.tvBasePriceTitle).getVisibility());
        assertFalse(text(a, R.id.tvBasePrice).isEmpty());
        assertEquals("할인 전 판매가입니다.", tooltip(a));
    }

    /**
     * Clicks the tooltip icon and reads the text of the latest PopupWindow the application shows,
     * so it must run right after the page it checks is opened.
     */
    private String tooltip(ProductViewActivity a) {
        a.findViewById(R.id.ivTooltip).performClick();
        return text(org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), R.id.tvToolTipContent);
    }

    /** Status 2 (private) and 1 (not on sale) close the page; a sold-out product shows its badge. */
    @Test
    public void privateOrNotOnSaleCloses_soldOutShowsBadge() {
        JsonObject items = server.data.getAsJsonObject("product_details").getAsJsonObject("items");
        // Product 108 is created with only a status field, which is enough for the page to decide
        // to close.
        items.add("108", new JsonObject());
        items.getAsJsonObject("108").addProperty("status", "2");
        // openProduct hands back the activity after setup, and a status 2 product is already
        // finishing by then.
        assertTrue(openProduct(108).isFinishing());
        assertEquals("비공개 글입니다.", ShadowToast.getTextOfLatestToast());

        items.getAsJsonObject("108").addProperty("status", "1");
        assertTrue(openProduct(108).isFinishing());
        assertEquals("판매 중인 상품이 아닙니다.", ShadowToast.getTextOfLatestToast());

        // Product 106 is sold out in the server data, yet unlike status 1 and 2 it stays open.
        ProductViewActivity a = openProduct(106);
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivSoldOut).getVisibility());
    }

    /** An image or script of the description or the option page that fails leaves both pages as they are. */
    @Test
    public void aFailingSubResourceKeepsDescriptionAndOptionPage() {
        ProductViewActivity a = openProduct(102);
        WebView contents = a.findViewById(R.id.wvContents);
        WebView option = a.findViewById(R.id.wvOption);
        // The description is loaded as data and the option page by url, so each is captured in its
        // own form for the comparison.
        String html = shadowOf(contents).getLastLoadData().data;
        String optionUrl = shadowOf(option).getLastLoadedUrl();
        // isForMainFrame returns false, so the request stands for an image inside the page rather
        // than the page itself.
        WebResourceRequest image = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(server.baseUrl() + "/missing.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        // A null error is passed; each client must handle it for a request that is not the main
        // frame.
        shadowOf(contents).getWebViewClient().onReceivedError(contents, image, null);
        shadowOf(option).getWebViewClient().onReceivedError(option, image, null);
        assertEquals(html, shadowOf(contents).getLastLoadData().data);
        assertEquals(optionUrl, shadowOf(option).getLastLoadedUrl());
    }

    /** The seller row opens the seller dialog with the server's seller_info rows. */
    @Test
    public void sellerDialogListsSellerInfo() {
        ProductViewActivity a = openProduct(102);
        tap(a.findViewById(R.id.llSellerInfo));
        ListView lv = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lvSeller);
        // Product 102's seller_info on the server must give four rows.
        assertEquals(4, lv.getAdapter().getCount());
    }
}
