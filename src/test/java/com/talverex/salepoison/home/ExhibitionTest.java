/*
 * Drives the exhibition and event lists of the home screen and the exhibition detail screen
 * against the test server: tabs are opened through MainActivity's tab bar, rows are clicked, and
 * the started intents are read back from Robolectric's record. The detail screen's paging, its
 * alert dialogs and its back navigation from a push are checked, with two model and text-view
 * rules.
 */
package com.talverex.salepoison.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.MainActivity;
import com.talverex.salepoison.activity.ProductViewActivity;
import com.talverex.salepoison.exhibition.ExhibitionAlertDialog;
import com.talverex.salepoison.exhibition.ExhibitionDetailActivity;
import com.talverex.salepoison.exhibition.ExhibitionDetailContentsMessage;
import com.talverex.salepoison.exhibition.ExhibitionFragment;
import com.talverex.salepoison.model.JSONModel;
import com.talverex.salepoison.version2.activity.WebViewActivity;
import com.talverex.salepoison.view.EllipsizeTextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: the exhibitions and events tabs, and one exhibition's screen. */
public class ExhibitionTest extends HomeTest {

    /**
     * Selects every tab whose text matches name (the last match wins), then waits up to 5 s for
     * the current fragment to be an ExhibitionFragment with a created view.
     */
    private static ExhibitionFragment openTab(MainActivity main, String name) {
        TabLayout tabs = main.findViewById(R.id.tabs_v2);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (name.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        assertTrue(waitFor(() -> main.getCurrentFragment() instanceof ExhibitionFragment
                && main.getCurrentFragment().getView() != null, 5000));
        return (ExhibitionFragment) main.getCurrentFragment();
    }

    private static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    @Test
    public void exhibitionsTabOpensAnExhibitionWhoseProductsPageToTheLastOne() {
        MainActivity main = MainActivityTest.agreedMain(mainIntentFromSplash(null).putExtra("banner", (java.io.Serializable) null));
        ExhibitionFragment tab = openTab(main, "기획전");
        RecyclerView rows = list(tab.getView(), R.id.rvExhibition);
        // The served exhibitions give six adapter rows, and the row at position 0 has view type 1.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 6, 10000));
        assertEquals(1, rows.getAdapter().getItemViewType(0));

        // Reading the record empties it, so the next call sees only what the click below starts.
        startedActivities();
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llExhibitionTitle).performClick();
        // nextStarted returns null when no ExhibitionDetailActivity was started, so the test then
        // fails at the extra read.
        Intent detail = nextStarted(startedActivities(), ExhibitionDetailActivity.class);
        assertEquals("31", detail.getStringExtra("special_idx"));

        // Robolectric records started activities without launching them, so the detail screen is
        // built from the captured intent.
        ExhibitionDetailActivity screen = Robolectric.buildActivity(ExhibitionDetailActivity.class, detail).setup().get();
        RecyclerView products = list(screen.getWindow().getDecorView(), R.id.rvExhibitionDetail);
        // The first page must be in before scrolling, or the scroll would not reach the row that
        // asks for more.
        assertTrue(waitFor(() -> products.getAdapter().getItemCount() >= 11, 10000));
        // Binding the row nine from the end asks for the rest: the last product.
        products.scrollToPosition(2);
        assertTrue(waitFor(() -> products.getAdapter().getItemCount() == 12, 10000));
        assertEquals("겨울 준비 특가전", ((TextView) screen.findViewById(R.id.tvTopBarTitle)).getText().toString());
        products.scrollToPosition(11);
        // A condition that never holds just idles the main looper for about 300 ms so the scrolled
        // rows bind; the false result is ignored.
        waitFor(() -> false, 300);
        // Position 11 is the last of twelve rows, the product with idx 111.
        products.findViewHolderForAdapterPosition(11).itemView.performClick();
        assertEquals(111, nextStarted(startedActivities(), ProductViewActivity.class).getIntExtra("idx", 0));
    }

    @Test
    public void aTabOfAnotherTypeWithNothingToShowStopsRefreshing() {
        // Emptying the events array before the app starts makes the fragment's load come back with
        // no rows.
        JsonArray events = server.data.getAsJsonObject("home").getAsJsonArray("events");
        while (events.size() > 0) events.remove(0);
        MainActivity main = MainActivityTest.agreedMain(mainIntentFromSplash(null).putExtra("banner", (java.io.Serializable) null));
        // The fragment is made with the argument "5" and added straight over the content view, not
        // through the tab bar.
        ExhibitionFragment tab = ExhibitionFragment.newInstance("5");
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        SwipeRefreshLayout swipe = tab.getView().findViewById(R.id.swipeLayout);
        // Refreshing must stop even with nothing to show; the 300 ms idle after it gives late rows
        // a chance to appear before the count is checked.
        assertTrue(waitFor(() -> !swipe.isRefreshing(), 10000));
        waitFor(() -> false, 300);
        assertEquals(0, list(tab.getView(), R.id.rvExhibition).getAdapter().getItemCount());
    }

    @Test
    public void aProductRowKeepsItsDataWhenSyncedOrGivenAnIntentWithoutExtras() throws Exception {
        JSONObject row = new JSONObject().put("idx", 111).put("subject", "겨울 준비 특가전");
        ExhibitionDetailContentsMessage message = new ExhibitionDetailContentsMessage(row);
        // getSyncJSONObject is private, so it is called by reflection; afterwards get() must still
        // return the row's JSON text.
        java.lang.reflect.Method sync = ExhibitionDetailContentsMessage.class.getDeclaredMethod("getSyncJSONObject");
        sync.setAccessible(true);
        sync.invoke(message);
        assertEquals(row.toString(), message.get());

        // An intent with no extras must leave the data as it was; the plain JSONModel call only
        // has to complete without throwing.
        message.setIntentData(new Intent());
        new JSONModel(row).setIntentData(new Intent());
        assertEquals(row.toString(), message.get());
    }

    /** A product preview of at most two lines, as laid out 400 px wide. */
    private String preview(String text) {
        EllipsizeTextView v = new EllipsizeTextView(app);
        v.setLayoutParams(new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        v.setMaxLines(2);
        v.setText(text);
        // Measuring at exactly 400 px with unbounded height runs the layout that may shorten the
        // text, so getText afterwards returns what is displayed.
        v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return v.getText().toString();
    }

    @Test
    public void aPreviewIsCutOnlyWhenItRunsPastItsLines() {
        // Two lines fit in two and come back unchanged; a third line makes the view end after the
        // second with " ..." and drop the rest.
        assertEquals("첫째 줄\n둘째 줄", preview("첫째 줄\n둘째 줄"));
        String cut = preview("첫째 줄\n둘째 줄\n셋째 줄");
        assertTrue(cut, cut.startsWith("첫째 줄\n둘째 줄 ...") && !cut.contains("셋째"));
    }

    @Test
    public void anEventRowOpensItsPromotionPage() {
        MainActivity main = MainActivityTest.agreedMain(mainIntentFromSplash(null).putExtra("banner", (java.io.Serializable) null));
        ExhibitionFragment tab = openTab(main, "이벤트");
        RecyclerView rows = list(tab.getView(), R.id.rvExhibition);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 2, 10000));
        startedActivities();
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llExhibitionTitle).performClick();
        Intent page = nextStarted(startedActivities(), WebViewActivity.class);
        assertNotNull(page);
        // The page address is the stored prmt_url with the row's item index appended as item_idx,
        // here 71.
        assertEquals(prefs().getString("prmt_url") + "?item_idx=71", page.getStringExtra("loadUrl"));
    }

    /**
     * Builds a fresh detail screen, waits for an ExhibitionAlertDialog to show, checks its message
     * text, taps confirm and expects the screen to finish within 3 s.
     */
    private void assertDialog(Intent intent, String message) {
        ExhibitionDetailActivity screen = Robolectric.buildActivity(ExhibitionDetailActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExhibitionAlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertTrue(waitFor(screen::isFinishing, 3000));
    }

    @Test
    public void invalidNotReadyAndEndedExhibitionsSayWhyAndClose() {
        Intent base = new Intent(app, ExhibitionDetailActivity.class);
        // A missing special_idx, index 33 and index 34 each lead to their own message; copying the
        // base intent keeps the cases apart.
        assertDialog(new Intent(base), "잘못된 접근 입니다.");
        assertDialog(new Intent(base).putExtra("special_idx", "33"), "해당 기획전은 준비중 입니다.");
        assertDialog(new Intent(base).putExtra("special_idx", "34"), "해당 기획전은 종료 되었습니다.");
    }

    @Test
    public void fromAPushBackReturnsToHome() {
        // Push-style extras: from_noti, the push key and idx, and type "6", which back later hands
        // on to MainActivity.
        Intent push = new Intent(app, ExhibitionDetailActivity.class).putExtra("special_idx", "32")
                .putExtra("from_noti", true).putExtra("key", "k32").putExtra("idx", 5).putExtra("type", "6");
        ExhibitionDetailActivity screen = Robolectric.buildActivity(ExhibitionDetailActivity.class, push).setup().get();
        // The open is reported to the server, which appends to push.opens; exactly one entry must
        // arrive.
        assertTrue(waitFor(() -> server.data.getAsJsonObject("push").getAsJsonArray("opens").size() == 1, 10000));
        startedActivities();
        screen.onBackPressed();
        Intent home = nextStarted(startedActivities(), MainActivity.class);
        assertEquals("6", home.getStringExtra("type"));
        // The mask keeps only these three flags, so any others on the intent do not matter; all
        // three must be set.
        int freshTask = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(freshTask, home.getFlags() & freshTask);
        assertTrue(screen.isFinishing());
    }
}
