/*
 * Checks the popup banners MainActivity shows: the start banner carried in from the splash intent,
 * and the end banner that Back on the home list brings up. A test waits up to ten seconds for a
 * showing banner dialog, checks its mode, content and close label, and then presses close or "not
 * today". Pressing "not today" stores today's time under popupBannerStart or popupBannerEnd in
 * prefs. That stored day decides the next start or Back today: no start banner in the splash
 * intent, or the press-again toast instead of the end banner.
 */
package com.talverex.salepoison.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.format.DateUtils;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.MainActivity;
import com.talverex.salepoison.fragment.ProductListFragment;
import com.talverex.salepoison.version2.dialog.PopupBannerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the start banner the splash hands over, the end banner on Back, and "not today". */
public class PopupBannerTest extends HomeTest {

    /**
     * Returns null unless the latest dialog is a PopupBannerDialog that is still showing, so
     * waitFor can poll on it and a banner that has been dismissed counts as absent.
     */
    private static PopupBannerDialog showing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof PopupBannerDialog && d.isShowing() ? (PopupBannerDialog) d : null;
    }

    @Test
    public void startBannerShowsOnceItsImageIsReadyAndNotTodayIsKept() {
        MainActivity main = MainActivityTest.agreedMain(mainIntentFromSplash(null));
        // The start banner only appears once its image is ready, so the test polls rather than
        // asserting right away.
        assertTrue(waitFor(() -> showing() != null, 10000));
        PopupBannerDialog banner = showing();
        assertEquals("start", banner.getMessage().getMode());
        // The expected count is the length of app.banners.start.content in the fake server's data,
        // so the dialog has to carry every item it was served.
        int served = server.data.getAsJsonObject("app").getAsJsonObject("banners").getAsJsonObject("start")
                .getAsJsonArray("content").size();
        assertEquals(served, banner.getMessage().getContent().size());
        assertEquals(main.getString(R.string.title_dialog_close), ((TextView) banner.findViewById(R.id.tvClose)).getText().toString());

        // "Not today" must dismiss the banner and store the current time; DateUtils.isToday then
        // checks that the stored millis fall on today.
        banner.findViewById(R.id.tvStopWatchingToday).performClick();
        assertFalse(banner.isShowing());
        assertTrue(DateUtils.isToday(prefs().getLong("popupBannerStart")));
        main.finish();

        // The next start today comes without the start banner.
        assertTrue(mainIntentFromSplash(null).getSerializableExtra("banner") == null);
    }

    @Test
    public void backOnHomeShowsTheEndBannerWhoseCloseLeavesTheApp() {
        // A null banner extra keeps the start banner from showing, so the first banner to appear
        // is the end banner.
        MainActivity main = MainActivityTest.agreedMain(mainIntentFromSplash(null).putExtra("banner", (java.io.Serializable) null));
        // Back only shows the end banner from a loaded home list, so the test waits until the
        // product adapter has items.
        assertTrue(waitFor(() -> MainActivityTest.list((ProductListFragment) main.getCurrentFragment()).getAdapter().getItemCount() > 0, 10000));

        main.onBackPressed();
        assertTrue(waitFor(() -> showing() != null, 10000));
        PopupBannerDialog end = showing();
        assertEquals("end", end.getMessage().getMode());
        assertEquals(main.getString(R.string.title_dialog_finish), ((TextView) end.findViewById(R.id.tvClose)).getText().toString());
        assertTrue(((ViewPager) end.findViewById(R.id.vpContents)).getAdapter().getCount() > 0);

        // On the end banner the close button is labelled title_dialog_finish, and pressing it
        // finishes MainActivity.
        end.findViewById(R.id.tvClose).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void notTodayOnTheEndBannerSkipsItUntilTomorrow() {
        server.data.getAsJsonObject("app").getAsJsonObject("shortcut").addProperty("point", "0");
        MainActivity main = MainActivityTest.agreedMain(mainIntentFromSplash(null).putExtra("banner", (java.io.Serializable) null));
        assertTrue(waitFor(() -> MainActivityTest.list((ProductListFragment) main.getCurrentFragment()).getAdapter().getItemCount() > 0, 10000));
        main.onBackPressed();
        assertTrue(waitFor(() -> showing() != null, 10000));
        showing().findViewById(R.id.tvStopWatchingToday).performClick();
        assertTrue(DateUtils.isToday(prefs().getLong("popupBannerEnd")));
        assertFalse(main.isFinishing());

        // Back now asks to press once more instead of showing the banner.
        main.onBackPressed();
        // The condition is always false, so this only lets 500 ms of posted work run before the
        // checks.
        waitFor(() -> false, 500);
        assertTrue(showing() == null);
        assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
    }
}
