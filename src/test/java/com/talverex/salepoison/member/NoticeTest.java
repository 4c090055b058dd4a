/*
 * Checks NoticeActivity and UnKnownDepositActivity, each showing a RecyclerView filled from the
 * fake server. list waits for the adapter to be set and lays out the window so rows exist as child
 * views. Tapping a notice row inserts one row holding its HTML body in a WebView right below it,
 * and tapping the row again removes it. The deposit screen renders each deposit row as its name
 * and amount.
 */
package com.talverex.salepoison.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.version2.activity.NoticeActivity;
import com.talverex.salepoison.version2.activity.UnKnownDepositActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 16: notices and unidentified deposits; a row expands its HTML body and collapses again. */
public class NoticeTest extends MemberTest {

    private RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // The adapter is only set once the server's answer arrives; the layout afterwards gives
        // the RecyclerView its child rows.
        assertTrue(waitFor(() -> rv.getAdapter() != null, 5000));
        layout(a.getWindow().getDecorView());
        return rv;
    }

    @Test
    public void aNoticeRowExpandsAndCollapses() {
        NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        RecyclerView rv = list(a, R.id.rvNotice);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("연말 배송 일정 안내", ((TextView) rv.getChildAt(0).findViewById(R.id.tvNotice)).getText().toString());

        tap(rv.getChildAt(0).findViewById(R.id.rlRowNotice));
        layout(a.getWindow().getDecorView());
        // Expanding adds one item, so two notices become three, and the body sits at position 1,
        // just under the tapped row.
        assertEquals(3, rv.getAdapter().getItemCount());
        WebView body = rv.getChildAt(1).findViewById(R.id.wvNotice);
        // The body goes into the WebView through loadData, so the check is on the loaded HTML and
        // not on a URL.
        assertTrue(shadowOf(body).getLastLoadData().data.contains("12월 28일"));

        tap(rv.getChildAt(0).findViewById(R.id.rlRowNotice));
        layout(a.getWindow().getDecorView());
        // A second tap on the same row removes the body again: three items become two, and the
        // second notice is back at position 1.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("개인정보 처리방침 개정 안내", ((TextView) rv.getChildAt(1).findViewById(R.id.tvNotice)).getText().toString());
    }

    @Test
    public void depositsAreListed() {
        UnKnownDepositActivity a = Robolectric.buildActivity(UnKnownDepositActivity.class).setup().get();
        RecyclerView rv = list(a, R.id.rvDeposit);
        assertEquals("김*수 / 32,900원", ((TextView) rv.getChildAt(0).findViewById(R.id.tvNotice)).getText().toString());
    }
}
