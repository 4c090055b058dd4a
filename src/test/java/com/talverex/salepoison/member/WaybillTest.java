/*
 * Opens the courier grid, checks that it has 15 cells, and clicks the first cell to capture the
 * tracking intent and the last to see that it starts nothing. It then builds WebviewActivity from
 * the captured intent and checks the title, the loaded url and that multiple windows are off.
 */
package com.talverex.salepoison.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.WaybillActivity;
import com.talverex.salepoison.activity.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 18: the courier grid; a cell opens its tracking page. */
public class WaybillTest extends MemberTest {

    @Test
    public void aCourierCellOpensItsTrackingPage() {
        WaybillActivity a = Robolectric.buildActivity(WaybillActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.tb_listview);
        // The adapter is set only after the courier list loads, so the test waits for it before
        // counting.
        assertTrue(waitFor(() -> grid.getAdapter() != null, 5000));
        assertEquals(15, grid.getAdapter().getCount());
        // Lays out the view tree so getChildAt returns real cells; before layout the grid has no
        // child views.
        layout(a.getWindow().getDecorView());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent track = started(WebviewActivity.class);
        assertEquals("CJ대한통운 조회", track.getStringExtra("title"));
        assertEquals(server.baseUrl() + "/member/tracking.html?courier=cj", track.getStringExtra("url"));
        assertTrue(track.getBooleanExtra("useWaybill", false));

        grid.performItemClick(grid.getChildAt(14), 14, 14);
        // The fifteenth cell starts no activity, so started returns null.
        assertEquals(null, started(WebviewActivity.class));

        // Reusing the captured intent checks that WebviewActivity reads exactly the extras the
        // grid sent.
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, track).setup().get();
        assertEquals("CJ대한통운 조회", text(page, R.id.title_tv));
        assertEquals(track.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // with no new-window callback, a link to a new window opens in this page
        assertFalse(((WebView) page.findViewById(R.id.web_view)).getSettings().supportMultipleWindows());
    }
}
