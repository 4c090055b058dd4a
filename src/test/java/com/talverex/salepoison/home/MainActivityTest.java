/*
 * Checks MainActivity as the splash launches it: the consent dialog that holds back the first
 * load, the tabs and header banner, search, category and push links, and the double back press
 * that exits. Expected values are computed from the server data, and the product list is read
 * through the fragment's private rows field so that rows off screen count too. agreedMain stores
 * consent before building, which lets most tests skip the dialog.
 */
package com.talverex.salepoison.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.MainActivity;
import com.talverex.salepoison.activity.MyListActivity;
import com.talverex.salepoison.activity.ProductViewActivity;
import com.talverex.salepoison.fragment.ProductListFragment;
import com.talverex.salepoison.model.Product;
import com.talverex.salepoison.option.NewOptionActivity;
import com.talverex.salepoison.version2.dialog.PermissionAgreementDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 2: the home screen as the splash opens it, and the rules its list rests on. */
public class MainActivityTest extends HomeTest {

    @Test
    public void firstRunAsksConsentThenLoadsHomeAndItsControlsWork() {
        // Consent is not stored here, so the first run shows the consent dialog.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntentFromSplash(null)).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs_v2);
        // The bar starts with the home tab and ends with the exhibitions tab.
        assertEquals("홈", tabs.getTabAt(0).getText().toString());
        assertEquals("기획전", tabs.getTabAt(tabs.getTabCount() - 1).getText().toString());

        // The list waits for the consent dialog.
        assertTrue(waitFor(() -> main.permissionDialogShowing, 5000));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PermissionAgreementDialog);
        ProductListFragment home = (ProductListFragment) main.getCurrentFragment();
        // The 500 ms idle shows that no rows load while the dialog is open.
        waitFor(() -> false, 500);
        assertEquals(0, list(home).getAdapter().getItemCount());
        // Confirming stores isPermissionAgreed and lets the first page of ten load.
        consent.findViewById(R.id.tvConfirm).performClick();
        assertTrue(prefs().getBoolean("isPermissionAgreed", false));
        assertTrue(waitFor(() -> list(home).getAdapter().getItemCount() == 10, 10000));
        assertNotNull(home.headerHolder);
        assertTrue(home.headerHolder.itemView.findViewById(R.id.viewPager) != null);

        // A product row opens its product; cart and settings open their screens.
        startedActivities();
        // The test expects position 1 to be the first product, the newest one by newestIdx.
        list(home).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent product = nextStarted(startedActivities(), ProductViewActivity.class);
        assertEquals(server.data.getAsJsonArray("products").size() > 0 ? newestIdx() : -1, product.getIntExtra("idx", 0));
        main.findViewById(R.id.ivCart).performClick();
        // The cart opens MyListActivity with the position extra 1.
        assertEquals(1, nextStarted(startedActivities(), MyListActivity.class).getIntExtra("position", 0));
        // 1.1 s passes the 1 s double-tap guard so the settings tap is not dropped.
        waitFor(() -> false, 1100);
        main.findViewById(R.id.ivSetting).performClick();
        // Settings starts for a result with request code 10009; the test finds it both in the
        // for-result record and among started intents.
        assertEquals(10009, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertEquals(NewOptionActivity.class.getName(),
                nextStarted(startedActivities(), NewOptionActivity.class).getComponent().getClassName());

        // The logo brings the first tab back.
        tabs.getTabAt(1).select();
        assertTrue(waitFor(() -> main.getCurrentPosition() == 1, 3000));
        // a swipe to the next page stays there
        ((ViewPager) main.findViewById(R.id.viewpager_v2)).setCurrentItem(2);
        waitFor(() -> false, 1100);
        assertEquals(2, main.getCurrentPosition());
        // A second 1.1 s wait keeps the logo tap clear of the double-tap guard.
        waitFor(() -> false, 1100);
        main.findViewById(R.id.ivLogo).performClick();
        assertTrue(waitFor(() -> main.getCurrentPosition() == 0, 3000));
    }

    @Test
    public void aRefreshWithMoreBannersShowsADotForEach() {
        MainActivity main = agreedMain(mainIntentFromSplash(null).putExtra("banner", (java.io.Serializable) null));
        ProductListFragment home = (ProductListFragment) main.getCurrentFragment();
        assertTrue(waitFor(() -> list(home).getAdapter().getItemCount() == 10, 10000));
        // The served main banners give three dots.
        assertEquals(3, ((LinearLayout) home.headerHolder.itemView.findViewById(R.id.llIndicator)).getChildCount());

        JsonArray banners = server.data.getAsJsonObject("home").getAsJsonObject("main_banner").getAsJsonArray("list");
        // A copy of the first banner makes four, and reloadList fetches the home data again.
        banners.add(banners.get(0).deepCopy());
        home.reloadList();
        // Bound again with four banners: the pager starts at page 4 x 100.
        assertTrue(waitFor(() -> home.headerHolder != null
                && ((ViewPager) home.headerHolder.itemView.findViewById(R.id.viewPager)).getCurrentItem() == 400, 10000));
        LinearLayout dots = home.headerHolder.itemView.findViewById(R.id.llIndicator);
        assertEquals(4, dots.getChildCount());
        ViewPager pager = home.headerHolder.itemView.findViewById(R.id.viewPager);
        // Three pages on from 400 is 403; the test expects dot 3, the fourth, to show indicator_p,
        // matching page 403 modulo 4.
        pager.setCurrentItem(pager.getCurrentItem() + 3);
        assertEquals(R.drawable.indicator_p, shadowOf(((ImageView) dots.getChildAt(3)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchNarrowsTheListAndBackBringsTheWholeListBack() {
        MainActivity main = agreedMain(mainIntentFromSplash(null));
        ProductListFragment home = (ProductListFragment) main.getCurrentFragment();
        assertTrue(waitFor(() -> list(home).getAdapter().getItemCount() == 10, 10000));

        EditText search = main.findViewById(R.id.etSearch);
        search.setText("선물");
        // Sending the search action runs the search for the typed keyword.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Three served products have the keyword in their subject, and each listed subject must
        // contain it.
        assertTrue(waitFor(() -> productSubjects(home).size() == 3, 10000));
        for (String subject : productSubjects(home)) assertTrue(subject, subject.contains("선물"));
        assertEquals("선물", home.getSearchKeyword());
        // The fragment keeps the keyword while the search field is cleared.
        assertEquals("", search.getText().toString());

        // Back while a search is shown clears the keyword and reloads the whole list instead of
        // leaving.
        main.onBackPressed();
        assertTrue(waitFor(() -> list(home).getAdapter().getItemCount() == 10, 10000));
        assertEquals("", home.getSearchKeyword());
    }

    @Test
    public void aCategoryLinkOpensTheCategoryTabAndAPushSortIsApplied() {
        Intent intent = mainIntentFromSplash(null).putExtra("type", "5").putExtra("cate", "2001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent);
        // buildActivity only makes the controller; consent stored before setup is read when
        // onCreate runs in setup.
        prefs().putBoolean("isPermissionAgreed", true);
        MainActivity main = c.setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs_v2);
        // The tab at the current position must be the category tab.
        assertTrue(waitFor(() -> "카테고리".contentEquals(tabs.getTabAt(main.getCurrentPosition()).getText()), 5000));
        ProductListFragment category = (ProductListFragment) main.getCurrentFragment();
        // The list must hold the served products whose cate starts with 2001, in the served order.
        assertTrue(waitFor(() -> productIdxs(category).equals(idxsWithCate("2001")), 10000));

        // A push carrying a sort (no type) sorts the home list.
        Intent push = new Intent(app, MainActivity.class).putExtra("sort", "lprice").putExtra("idx", 7).putExtra("key", "k7");
        // newIntent hands the push to the running activity.
        c.newIntent(push);
        assertTrue(waitFor(() -> main.getCurrentPosition() == 0, 5000));
        ProductListFragment home = (ProductListFragment) main.getCurrentFragment();
        // Home must use sort lprice, hold at least nine products and list them by salePrice
        // ascending.
        assertTrue(waitFor(() -> "lprice".equals(home.getSortValue()) && productIdxs(home).size() >= 9
                && isAscending(home), 10000));
        JsonArray opens = server.data.getAsJsonObject("push").getAsJsonArray("opens");
        assertTrue(waitFor(() -> opens.size() > 0, 5000));
        // The last recorded open carries the push's key.
        assertEquals("k7", opens.get(opens.size() - 1).getAsJsonObject().get("key").getAsString());
    }

    @Test
    public void withNoEndBannerBackTwiceExits() {
        // The end banner gets no content and the shortcut point is "0" before the app starts, so
        // back has no end banner to show.
        server.data.getAsJsonObject("app").getAsJsonObject("banners").getAsJsonObject("end").add("content", new JsonArray());
        server.data.getAsJsonObject("app").getAsJsonObject("shortcut").addProperty("point", "0");
        MainActivity main = agreedMain(mainIntentFromSplash(null).putExtra("banner", (java.io.Serializable) null));
        assertTrue(waitFor(() -> list((ProductListFragment) main.getCurrentFragment()).getAdapter().getItemCount() > 0, 10000));

        main.onBackPressed();
        // The first back shows the exit toast and keeps the activity open; the second finishes it.
        assertTrue(waitFor(() -> "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(waitFor(main::isFinishing, 5000));
    }

    // ---- helpers ----

    static MainActivity agreedMain(Intent intent) {
        // Consent is stored first so setup loads the list with no dialog; setup runs create, start
        // and resume.
        new com.talverex.salepoison.helper.SharedPrefHelper(org.robolectric.RuntimeEnvironment.getApplication())
                .putBoolean("isPermissionAgreed", true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static RecyclerView list(ProductListFragment f) {
        return f.getView().findViewById(R.id.rvProduct);
    }

    /** The products the list holds (its loaded rows, not only those on screen). */
    static List<Product> products(ProductListFragment f) {
        List<Product> out = new ArrayList<>();
        try {
            java.lang.reflect.Field rows = ProductListFragment.class.getDeclaredField("rows");
            rows.setAccessible(true);
            for (Object m : (List<?>) rows.get(f)) if (m instanceof Product) out.add((Product) m);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    private static List<String> productSubjects(ProductListFragment f) {
        List<String> out = new ArrayList<>();
        for (Product p : products(f)) out.add(p.subject);
        return out;
    }

    private static List<Integer> productIdxs(ProductListFragment f) {
        List<Integer> out = new ArrayList<>();
        for (Product p : products(f)) out.add(p.idx);
        return out;
    }

    /**
     * Equal neighbouring prices count as ascending, and an empty or single-item list is ascending.
     */
    private static boolean isAscending(ProductListFragment f) {
        List<Product> ps = products(f);
        for (int i = 1; i < ps.size(); i++) if (ps.get(i - 1).salePrice > ps.get(i).salePrice) return false;
        return true;
    }

    /**
     * Matches by prefix, so cate 2001 also takes 200105; order follows the served array.
     */
    private List<Integer> idxsWithCate(String cate) {
        List<Integer> out = new ArrayList<>();
        server.data.getAsJsonArray("products").forEach(p -> {
            if (p.getAsJsonObject().get("cate").getAsString().startsWith(cate)) out.add(p.getAsJsonObject().get("idx").getAsInt());
        });
        return out;
    }

    /** The home list's first product: the newest. */
    private int newestIdx() {
        // The empty start loses to any non-empty key, so the first product is taken before real
        // comparisons begin.
        String best = "";
        int idx = 0;
        for (com.google.gson.JsonElement e : server.data.getAsJsonArray("products")) {
            // The key is rdate text then idx padded to six digits, so equal rdates are settled by
            // idx: 7 gives 000007 and 12 gives 000012, and 12 wins.
            String key = e.getAsJsonObject().get("rdate").getAsString() + String.format("%06d", e.getAsJsonObject().get("idx").getAsInt());
            if (key.compareTo(best) > 0) {
                best = key;
                idx = e.getAsJsonObject().get("idx").getAsInt();
            }
        }
        // With no products the result is 0.
        return idx;
    }
}
