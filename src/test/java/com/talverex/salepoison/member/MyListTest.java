/*
 * Checks MyListActivity, which reads an int position extra to choose its tab and sets its title to
 * match. Position 0 shows the orders page in a WebView, loading shop_url with this install's uid
 * appended. Position 2 shows the liked-products tab. That tab lists products whose likes on the
 * fake server include this uid, and clicking a row opens ProductViewActivity for that product.
 */
package com.talverex.salepoison.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.MyListActivity;
import com.talverex.salepoison.activity.ProductViewActivity;
import com.talverex.salepoison.fragment.MyFavoriteFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 11: my lists; the position extra picks the tab, the title follows it. */
public class MyListTest extends MemberTest {

    /**
     * A forced 1080x1920 layout gives the tab views real sizes and children, which the item click
     * below needs.
     */
    private MyListActivity open(int position) {
        Intent intent = new Intent(app, MyListActivity.class).putExtra("position", position);
        MyListActivity a = Robolectric.buildActivity(MyListActivity.class, intent).setup().get();
        layout(a.getWindow().getDecorView());
        return a;
    }

    @Test
    public void ordersPageAndLikedProductsTabs() {
        prefs().putString("shop_url", server.baseUrl() + "/member/orders.html");
        MyListActivity orders = open(0);
        assertEquals("주문/배송조회", text(orders, R.id.title_tv));
        WebView page = orders.findViewById(R.id.wvTab);
        // The orders tab appends "?uid=" and this install's uid to the stored shop_url.
        assertEquals(server.baseUrl() + "/member/orders.html?uid=" + uid, shadowOf(page).getLastLoadedUrl());

        // A product this device liked on the product screen (the product area's state).
        JsonArray likers = new JsonArray();
        likers.add(uid);
        // Likes are held per product idx as an array of uids, so adding this uid to "101" makes
        // product 101 one of this device's liked products.
        server.data.getAsJsonObject("product_details").getAsJsonObject("likes").add("101", likers);
        MyListActivity a = open(2);
        assertEquals("MY찜", text(a, R.id.title_tv));
        MyFavoriteFragment tab = (MyFavoriteFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyFavoriteFragment).findFirst().orElseThrow(AssertionError::new);
        ListView list = tab.requireView().findViewById(R.id.lvMyList);
        // The list fills asynchronously, so the test polls until exactly the one liked product is
        // listed.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1, 5000));
        // The list is laid out again after the data arrives so that getChildAt(0) returns a row
        // view.
        layout(a.getWindow().getDecorView());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The clicked row's product idx is passed on as the int extra "idx".
        assertEquals(101, started(ProductViewActivity.class).getIntExtra("idx", 0));
    }
}
