/*
 * Drives a product page's header video and its full-screen screen from end to end. The first test
 * opens product 101 and waits for the pager. It lets the player fail on the server's missing video
 * data, replays, then follows the full-screen intent into VodFullScreenActivity, taps sound and
 * the popup card, and hands that result back to the product page itself. The second test starts
 * the full-screen screen directly with a paused, muted video and checks what its exit button
 * returns.
 */
package com.talverex.salepoison.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.ProductViewActivity;
import com.talverex.salepoison.activity.VodFullScreenActivity;
import com.talverex.salepoison.adapter.ProductToolbarContentsAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 9: the product's video in the header pager, its error and replay, and the full-screen round trip. */
public class ProductVodTest extends ProductTest {

    @Test
    public void videoPagerErrorReplayAndFullScreenRoundTrip() {
        ProductViewActivity a = openProduct(101);
        ViewPager pager = a.findViewById(R.id.vpToolbarContents);
        // The adapter is set only once the detail has loaded, so the pager can still be empty when
        // openProduct returns.
        assertTrue(waitFor(() -> pager.getAdapter() != null, 5000));
        ProductToolbarContentsAdapter pc = a.playerControls;
        // Two pages, and the indicator row holds one child per page, so both counts must agree.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.llToolbarIndicator)).getChildCount());
        Player player = pc.getPlayerView().getPlayer();
        assertTrue(player.getPlayWhenReady());
        // The header video starts on its own with the sound off, at volume 0.
        assertEquals(0f, ((com.google.android.exoplayer2.SimpleExoPlayer) player).getVolume(), 0f);

        // the stand-in serves the playlist but has no video data: the player fails, replay prepares again
        assertTrue(waitFor(() -> pc.errorOverlay.getVisibility() == View.VISIBLE, 30000));
        View page = (View) pc.getPlayerView().getParent();
        tap(page.findViewById(R.id.tvVodReplay));
        assertEquals(View.GONE, pc.errorOverlay.getVisibility());
        // Replay hides the overlay and prepares the player again, so it leaves STATE_IDLE even
        // though the data fails once more.
        assertFalse(player.getPlaybackState() == Player.STATE_IDLE);

        tap(page.findViewById(R.id.ivVodFullScreen));
        // The full-screen button starts its screen for a result, so the intent is taken from the
        // for-result queue rather than the plain started list.
        Intent full = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(VodFullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("겨울 극세사 이불 세트", full.getStringExtra("productTitle"));
        assertEquals(9900, full.getIntExtra("productPrice", 0));
        // vodDuration is in seconds: the 30 here is what the full-screen screen shows as "00:30"
        // below.
        assertEquals(30, full.getIntExtra("vodDuration", 0));
        assertTrue(full.getStringExtra("vodUrl").endsWith("/vod/product-101.m3u8"));

        // full screen: sound on, then the popup card: back with 200 and what the product page reads
        full.putExtra("vodCurrentPosition", 12000L); // as from a page whose video had played 12 s
        ActivityController<VodFullScreenActivity> vc = Robolectric.buildActivity(VodFullScreenActivity.class, full).setup();
        VodFullScreenActivity v = vc.get();
        assertEquals("00:30", text(v, R.id.tvDuration));
        tap(v.findViewById(R.id.ivSound));
        tap(v.findViewById(R.id.clPopupContent));
        // The popup card closes the screen with result 200 and ispopupClick set; the position
        // comes back as given, 12000 ms, because no video data ever plays, and the sound tap
        // leaves the volume at 1.
        assertEquals(200, shadowOf(v).getResultCode());
        Intent result = shadowOf(v).getResultIntent();
        assertTrue(result.getBooleanExtra("ispopupClick", false));
        assertEquals(12000L, result.getLongExtra("position", 0));
        assertEquals(1f, result.getFloatExtra("vodVolume", 0f), 0f);
        assertFalse(result.getBooleanExtra("fullVodIsPlay", true));
        vc.destroy();

        // Robolectric does not carry a result between separately built activities, so the result
        // is delivered here by hand, with the request code the adapter uses.
        shadowOf(a).callOnActivityResult(ProductToolbarContentsAdapter.REQUEST_FULL_SCREEN, 200, result);
        assertFalse(a.autoPlayEnabled);
        assertEquals(R.drawable.ico_volume, shadowOf(pc.ivVolume.getDrawable()).getCreatedFromResId());
        // After a popup-card return the page turns autoplay off, shows the volume-on icon for the
        // returned volume 1, and loads the option view with optionOpen set.
        assertTrue(shadowOf((android.webkit.WebView) a.findViewById(R.id.wvOption)).getLastLoadedUrl().contains("\"optionOpen\":true"));
    }

    /** A video opened paused comes back not playing, at the volume it was given, and no popup tap. */
    @Test
    public void fullScreenReturnsItsStateWithResult200() {
        // The title is long enough to be shortened on screen, and the video is handed over paused
        // (vodPlayWhenReady false) and muted (vodVolume 0).
        Intent intent = new Intent(app, VodFullScreenActivity.class)
                .putExtra("productTitle", "스테인리스 텀블러 500ml 대용량 보온보냉")
                .putExtra("vodUrl", server.baseUrl() + "/vod/product-107.m3u8")
                .putExtra("vodDuration", 125).putExtra("vodVolume", 0f).putExtra("vodPlayWhenReady", false);
        VodFullScreenActivity v = Robolectric.buildActivity(VodFullScreenActivity.class, intent).setup().get();
        assertEquals("스테인리스 텀블러 500ml 대용량...", text(v, R.id.tvProductTitle));
        // 125 s is 2 min 5 s, shown as "02:05".
        assertEquals("02:05", text(v, R.id.tvDuration));
        tap(v.findViewById(R.id.ivFullScreenExit));
        assertEquals(200, shadowOf(v).getResultCode());
        Intent result = shadowOf(v).getResultIntent();
        assertFalse(result.getBooleanExtra("fullVodIsPlay", true));
        // Leaving by the exit button rather than the popup card returns ispopupClick false, and
        // the volume of 0 it was given comes back unchanged.
        assertFalse(result.getBooleanExtra("ispopupClick", true));
        assertEquals(0f, result.getFloatExtra("vodVolume", 1f), 0f);
    }
}
