/*
 * Exercises the gift tab of the home screen: a rolling banner row, a chip row of themes and
 * product items, paging by scroll, filtering by chip, a link that preselects a theme, and the
 * empty states. Expected counts come from the server's products, so the tests follow the data
 * file.
 */
package com.talverex.salepoison.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.MainActivity;
import com.talverex.salepoison.activity.ProductViewActivity;
import com.talverex.salepoison.holder.GiftCategoryViewHolder;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.adapter.GiftAdapter;
import com.talverex.salepoison.version2.fragment.GiftFragment;

import org.junit.Test;

import java.util.ArrayList;

/** Job 4: the gift tab (type 7) of the home screen. */
public class GiftFragmentTest extends HomeTest {

    /**
     * Selects the tab with the gift label and waits up to 5 s for a GiftFragment with a created
     * view.
     */
    private static GiftFragment openGiftTab(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tabs_v2);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("선물하기".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        assertTrue(waitFor(() -> main.getCurrentFragment() instanceof GiftFragment
                && main.getCurrentFragment().getView() != null, 5000));
        return (GiftFragment) main.getCurrentFragment();
    }

    /**
     * Counts only product rows, so an adapter of banner, theme row and ten items gives 10.
     */
    private static int items(GiftFragment f) {
        GiftAdapter a = f.getAdapter();
        int n = 0;
        for (int i = 0; i < a.getItemCount(); i++) if (a.getItemViewType(i) == a.VIEW_TYPE_ITEM) n++;
        return n;
    }

    private static RecyclerView grid(GiftFragment f) {
        return f.getView().findViewById(R.id.rvGift);
    }

    /**
     * Counts served products with a positive tema_sno, all of them when tema is 0 or only those
     * equal to it otherwise; tema_sno values 1, 2, 0, 1 give 3 for tema 0 and 2 for tema 1.
     */
    private int giftProducts(int tema) {
        int n = 0;
        for (com.google.gson.JsonElement e : server.data.getAsJsonArray("products")) {
            int t = e.getAsJsonObject().get("tema_sno").getAsInt();
            if (t > 0 && (tema == 0 || t == tema)) n++;
        }
        return n;
    }

    @Test
    public void giftTabShowsBannerAndChipsAndPagesTenThenFive() {
        MainActivity main = MainActivityTest.agreedMain(mainIntentFromSplash(null).putExtra("banner", (java.io.Serializable) null));
        GiftFragment gift = openGiftTab(main);
        // The first page holds ten products, behind the banner at position 0 and the chip row at
        // position 1.
        assertTrue(waitFor(() -> items(gift) == 10, 10000));
        assertEquals(gift.getAdapter().VIEW_TYPE_ROLLING, gift.getAdapter().getItemViewType(0));
        assertEquals(gift.getAdapter().VIEW_TYPE_THEME, gift.getAdapter().getItemViewType(1));
        assertEquals(GlobalData.getInstance().alGiftThemeListModel.size(), gift.getChipThemes().size());

        // Binding the fourth row from the end asks for the next page.
        grid(gift).scrollToPosition(gift.getAdapter().getItemCount() - 4);
        assertTrue(waitFor(() -> items(gift) == 15, 10000));
        // Scrolling to the end asks for the remaining page; after a 300 ms idle every served gift
        // product must be listed.
        grid(gift).scrollToPosition(gift.getAdapter().getItemCount() - 1);
        waitFor(() -> false, 300);
        assertEquals(giftProducts(0), items(gift));

        startedActivities();
        // The last row is a product whose click starts ProductViewActivity with a positive idx.
        RecyclerView.ViewHolder row = grid(gift).findViewHolderForAdapterPosition(gift.getAdapter().getItemCount() - 1);
        row.itemView.performClick();
        Intent product = nextStarted(startedActivities(), ProductViewActivity.class);
        assertTrue(product.getIntExtra("idx", 0) > 0);
    }

    @Test
    public void aChipShowsItsThemeAndTappingItAgainShowsAll() {
        MainActivity main = MainActivityTest.agreedMain(mainIntentFromSplash(null).putExtra("banner", (java.io.Serializable) null));
        GiftFragment gift = openGiftTab(main);
        assertTrue(waitFor(() -> items(gift) == 10, 10000));
        // The chip row at position 1 must be bound before its chips can be tapped.
        grid(gift).scrollToPosition(0);
        waitFor(() -> false, 300);

        Chip first = themeRow(gift).getChips().get(0);
        first.performClick();
        // Theme 1 is the first chip: the list must hold exactly that theme's products and the
        // fragment's theme number become 1.
        assertTrue(waitFor(() -> items(gift) == giftProducts(1) && gift.getThemeSno() == 1, 10000));
        assertTrue(gift.getChipThemes().get(0).isChecked());

        // Waiting 1.1 s gets past the app's 1 s double-tap guard, which would otherwise ignore a
        // second tap so soon.
        waitFor(() -> false, 1100);
        // Tapping the checked chip again clears it, bringing back the first page of ten across all
        // themes.
        themeRow(gift).getChips().get(0).performClick();
        assertTrue(waitFor(() -> items(gift) == 10 && gift.getThemeSno() == 0, 10000));
        assertFalse(gift.getChipThemes().get(0).isChecked());
    }

    @Test
    public void aGiftLinkPreselectsItsTheme() {
        // A link with type "7" and tema_sno "2" opens straight on the gift tab.
        Intent link = mainIntentFromSplash(null).putExtra("banner", (java.io.Serializable) null)
                .putExtra("type", "7").putExtra("tema_sno", "2");
        MainActivity main = MainActivityTest.agreedMain(link);
        assertTrue(waitFor(() -> main.getCurrentFragment() instanceof GiftFragment, 5000));
        GiftFragment gift = (GiftFragment) main.getCurrentFragment();
        // The theme comes from the extra: the list holds only theme 2's products, and the second
        // chip is checked.
        assertTrue(waitFor(() -> gift.getView() != null && gift.getThemeSno() == 2 && items(gift) == giftProducts(2), 10000));
        assertTrue(gift.getChipThemes().get(1).isChecked());
    }

    @Test
    public void withNoGiftThemesTheTabShowsItsEmptyText() {
        Intent intent = mainIntentFromSplash(null).putExtra("banner", (java.io.Serializable) null);
        // The cached theme list is replaced with an empty one before MainActivity is built.
        GlobalData.getInstance().alGiftThemeListModel = new ArrayList<>();
        MainActivity main = MainActivityTest.agreedMain(intent);
        // Coming from the tab beside it, which keeps the gift page built.
        TabLayout tabs = main.findViewById(R.id.tabs_v2);
        // Starting from index 1 keeps i - 1 a valid tab.
        for (int i = 1; i < tabs.getTabCount(); i++) {
            if ("선물하기".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i - 1).select();
        }
        waitFor(() -> false, 500);
        GiftFragment gift = openGiftTab(main);
        waitFor(() -> false, 500);
        // With no themes the empty text shows and the list's swipe layout is hidden.
        assertEquals(View.VISIBLE, gift.getView().findViewById(R.id.tvEmptyResult).getVisibility());
        assertEquals(View.GONE, gift.getView().findViewById(R.id.swipeLayout).getVisibility());
    }

    @Test
    public void aGiftBannerWithNoImagesStillShowsTheGifts() {
        server.data.getAsJsonObject("home").getAsJsonObject("gift_banner").add("list", new JsonArray());
        MainActivity main = MainActivityTest.agreedMain(mainIntentFromSplash(null).putExtra("banner", (java.io.Serializable) null));
        GiftFragment gift = openGiftTab(main);
        // Position 0 must also be bound, so the image-less banner row is laid out without stopping
        // the rest.
        assertTrue(waitFor(() -> items(gift) == 10 && grid(gift).findViewHolderForAdapterPosition(0) != null, 10000));
    }

    /**
     * The chip row is the holder at position 1; it is null when that row is off screen, so callers
     * scroll to the top first.
     */
    private static GiftCategoryViewHolder themeRow(GiftFragment f) {
        return (GiftCategoryViewHolder) grid(f).findViewHolderForAdapterPosition(1);
    }
}
