/*
 * Drives NewOptionActivity through its menu rows in a single test, using the stored footer text,
 * mid and the server's settings. The new-notice badge shows once get_my_setting lists notice 12 as
 * new. Opening notices hides the badge and records that notice as seen. The login row opens either
 * login or profile depending on whether mid is stored. Other rows start the liked-products list, a
 * tel: call and the screen's own exit, in that order.
 */
package com.talverex.salepoison.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.MyListActivity;
import com.talverex.salepoison.option.NewLoginActivity;
import com.talverex.salepoison.option.NewOptionActivity;
import com.talverex.salepoison.option.NewProfileActivity;
import com.talverex.salepoison.version2.activity.NoticeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 12: the options menu that MainActivity's settings button opens. */
public class OptionMenuTest extends MemberTest {

    @Test
    public void menuShowsNoticeBadgeFooterAndOpensItsScreens() {
        // The footer text is read from shop_company in prefs, so it has to be stored before the
        // activity is built.
        prefs().putString("shop_company", "(주)세일포이즌 | 대표 김세일");
        NewOptionActivity a = Robolectric.buildActivity(NewOptionActivity.class).setup().get();
        View badge = a.findViewById(R.id.ivNewNotice);
        assertTrue("get_my_setting lists notice 12 as new", waitFor(() -> badge.getVisibility() == View.VISIBLE, 5000));
        assertEquals("(주)세일포이즌 | 대표 김세일", text(a, R.id.tvFooterCompany));

        tap(a.findViewById(R.id.rlNotice));
        assertEquals(View.GONE, badge.getVisibility());
        // The default true means the check passes only if notice_idx_12 was actually stored as
        // false when notices were opened.
        assertFalse(prefs().getBoolean("notice_idx_12", true));
        assertNotNull(started(NoticeActivity.class));

        tap(a.findViewById(R.id.rlLogin));
        assertNotNull("no mid: sign in first", started(NewLoginActivity.class));
        // With a mid stored, the same login row now opens the profile screen instead of login.
        prefs().putString("mid", "kakao_7");
        tap(a.findViewById(R.id.rlLogin));
        assertNotNull(started(NewProfileActivity.class));

        tap(a.findViewById(R.id.rlHeart));
        // The heart row opens MyListActivity at position 2, the liked-products tab.
        assertEquals(2, started(MyListActivity.class).getIntExtra("position", -1));

        tap(a.findViewById(R.id.llContactTel));
        Intent[] cs = new Intent[1];
        // The call intent can start after a short delay, so the test polls for any started
        // activity that carries a data URI.
        assertTrue(waitFor(() -> {
            for (Intent i : startedActivities()) if (i.getData() != null) cs[0] = i;
            return cs[0] != null;
        }, 5000));
        // The dialled number is the contact number from the server's settings, sent as a tel: URI.
        assertEquals("tel:1588-0000", cs[0].getData().toString());

        tap(a.findViewById(R.id.ivExit));
        assertTrue(a.isFinishing());
    }
}
