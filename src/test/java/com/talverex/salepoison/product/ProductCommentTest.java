/*
 * Works the product screen's comment list against the test server's comment store, which
 * comments() reads for each product idx. The first test walks one thread in order: a first post
 * held by the nickname dialog until a nickname and both agreement boxes are set, then the post, a
 * reply made by tapping a nickname, a modify and a delete, with the on-screen count checked
 * against the server after each step. The second seeds twelve comments by another member and
 * checks the ten-row first page, the hidden owner buttons and the more button.
 */
package com.talverex.salepoison.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.ProductViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: comments: the nickname dialog, add, reply, modify and delete with the count, and paging. */
public class ProductCommentTest extends ProductTest {

    /**
     * A product with no comments has no key in the store, so an empty array is returned instead of
     * failing.
     */
    private JsonArray comments(String idx) {
        JsonObject all = server.data.getAsJsonObject("product_details").getAsJsonObject("comments");
        return all.has(idx) ? all.getAsJsonArray(idx) : new JsonArray();
    }

    /**
     * Looks up tvComment under top_layout only, so a view with the same id elsewhere on the screen
     * is not read.
     */
    private static String count(ProductViewActivity a) {
        return text(a.findViewById(R.id.top_layout), R.id.tvComment);
    }

    @Test
    public void nicknameThenAddReplyModifyDelete() {
        ProductViewActivity a = openProduct(102);
        ListView lv = a.findViewById(R.id.lvComment);
        // Text is entered only after the adapter exists, which happens once the first comment load
        // returns.
        assertTrue(waitFor(() -> lv.getAdapter() != null, 5000));
        ((EditText) a.findViewById(R.id.etReply)).setText("배송이 빨라요");

        tap(a.findViewById(R.id.tvReply)); // no nickname yet: the dialog asks for one and both agreements
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.nickname_et)).setText("테스터");
        // Tapped with neither box checked: the terms agreement is checked before the personal one,
        // so each refusal shows its own toast in turn.
        tap(d.findViewById(R.id.ok_bt));
        assertEquals("이용약관에 동의하셔야 서비스를 이용하실 수 있습니다.", ShadowToast.getTextOfLatestToast());
        ((CheckBox) d.findViewById(R.id.agreement_cb)).setChecked(true);
        tap(d.findViewById(R.id.ok_bt));
        assertEquals("개인보호정책에 동의하셔야 서비스를 이용하실 수 있습니다.", ShadowToast.getTextOfLatestToast());
        ((CheckBox) d.findViewById(R.id.personal_cb)).setChecked(true);
        tap(d.findViewById(R.id.ok_bt));
        // The nickname is saved only once the server answers, hence the poll.
        assertTrue(waitFor(() -> "테스터".equals(prefs().getString("nickname")), 5000));

        // The typed text is still in etReply, so this second tap posts it now that a nickname
        // exists.
        tap(a.findViewById(R.id.tvReply));
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 1, 5000));
        assertEquals("1", count(a));
        assertEquals("배송이 빨라요", comments("102").get(0).getAsJsonObject().get("cm_title").getAsString());

        // reply to the nickname of the first row
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvNickname).performClick();
        assertEquals("테스터", text(a, R.id.tvToReply));
        ((EditText) a.findViewById(R.id.etReply)).setText("감사합니다");
        tap(a.findViewById(R.id.tvReply));
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 2, 5000));
        assertEquals("2", count(a));
        // The reply is the second stored comment and keeps the nickname it answers as
        // cm_target_name; the same server-held object is polled after the modify.
        JsonObject reply = comments("102").get(1).getAsJsonObject();
        assertEquals("테스터", reply.get("cm_target_name").getAsString());

        // modify the reply (row 1: a thread lists its replies after it)
        View row = lv.getAdapter().getView(1, null, lv);
        // The reply belongs to this member, so its modify button is shown.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivModify).getVisibility());
        row.findViewById(R.id.ivModify).performClick();
        Dialog modify = ShadowDialog.getLatestDialog();
        ((EditText) modify.findViewById(R.id.etModify)).setText("정말 감사합니다");
        modify.findViewById(R.id.tvModify).performClick();
        assertTrue(waitFor(() -> reply.get("cm_title").getAsString().equals("정말 감사합니다"), 5000));

        // delete it
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.ivDelete).performClick();
        // The delete is sent only after the confirmation dialog's button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 1, 5000));
        assertEquals("1", count(a));
        assertEquals(1, comments("102").size());
    }

    /** Others' comments offer no modify or delete; "more" loads the next page until the total. */
    @Test
    public void moreLoadsTheNextPage() {
        JsonArray list = comments("105");
        // Twelve comments with ids 101 to 112, all at depth 0 with no target, so none of them is a
        // reply.
        for (int i = 1; i <= 12; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("cm_idx", String.valueOf(100 + i));
            c.addProperty("po_idx", "105");
            // A member other than the test's own, so these rows must hide modify and delete.
            c.addProperty("cm_member", "someone-else");
            c.addProperty("cm_name", "손님" + i);
            c.addProperty("cm_title", "댓글 " + i);
            c.addProperty("cm_date", "2026-12-12 10:00");
            c.addProperty("cm_depth", "0");
            c.addProperty("cm_target", "");
            c.addProperty("cm_target_name", "");
            list.add(c);
        }
        // Stored before openProduct, so the first load already sees all twelve.
        server.data.getAsJsonObject("product_details").getAsJsonObject("comments").add("105", list);

        ProductViewActivity a = openProduct(105);
        ListView lv = a.findViewById(R.id.lvComment);
        // The first page holds ten of the twelve, so the more button stays visible.
        assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10, 5000));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llCommentMore).getVisibility());
        assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.ivDelete).getVisibility());

        tap(a.findViewById(R.id.llCommentMore));
        // The second page adds the remaining two; with the total reached, the more button is
        // hidden.
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 12, 5000));
        assertEquals(View.GONE, a.findViewById(R.id.llCommentMore).getVisibility());
    }
}
