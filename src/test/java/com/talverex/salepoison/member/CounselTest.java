/*
 * Checks the two inquiry forms, ContactUsActivity and BulkPurchaseInquiryActivity, which post
 * set_counsel and show the server's answer in a dialog. fill enters the same contact fields on
 * either screen and sets the consent box. The test then taps confirm and waits for the dialog
 * message. When consent is given the fake server records a counsel for this uid; when it is not,
 * the server answers with a refusal, records nothing, and the form stays open.
 */
package com.talverex.salepoison.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.WebviewActivity;
import com.talverex.salepoison.version2.activity.BulkPurchaseInquiryActivity;
import com.talverex.salepoison.version2.activity.ContactUsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 17: the 1:1 and bulk-purchase inquiry forms post set_counsel and show the server's answer. */
public class CounselTest extends MemberTest {

    /**
     * The form fields have the same ids on both screens, so one filler serves both; agreed sets
     * the personal-data consent box.
     */
    private static void fill(android.app.Activity a, boolean agreed) {
        ((EditText) a.findViewById(R.id.etManager)).setText("홍길동");
        ((EditText) a.findViewById(R.id.etPhone)).setText("01012345678");
        ((EditText) a.findViewById(R.id.etEmail)).setText("hong@example.com");
        ((EditText) a.findViewById(R.id.etContent)).setText("배송이 언제 되나요?");
        ((CheckBox) a.findViewById(R.id.cbPersonalAgree)).setChecked(agreed);
    }

    @Test
    public void contactUsPostsTheFormAndShowsTheAnswer() {
        // privacy_url must be stored before the activity starts, because the consent link opens
        // this URL.
        prefs().putString("privacy_url", server.baseUrl() + "/member/privacy.html");
        ContactUsActivity a = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        assertEquals(a.getString(R.string.title_contact_us), text(a, R.id.tvTitle));
        fill(a, true);
        // The counter shows the content length in characters: three syllables, a space, two, a
        // space, three and "?" make 11.
        assertEquals("11", text(a, R.id.tvLettersCount));
        tap(a.findViewById(R.id.tvConfirm));
        assertTrue(waitFor(() -> "문의가 접수되었습니다.".equals(dialogText(R.id.tvMessage)), 5000));
        // The counsel is read back from the fake server's member data; the contact-us form sends
        // cs_cate "1" and this install's uid.
        JsonObject c = member().getAsJsonArray("counsels").get(0).getAsJsonObject();
        assertEquals("1", c.get("cs_cate").getAsString());
        assertEquals(uid, c.get("uid").getAsString());

        TextView agree = a.findViewById(R.id.tvPersonalAgree);
        ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class)[0].onClick(agree);
        assertTrue(started(WebviewActivity.class).getStringExtra("url").endsWith("/member/privacy.html"));
    }

    @Test
    public void aRefusedBulkInquiryShowsTheServerMessage() {
        BulkPurchaseInquiryActivity a = Robolectric.buildActivity(BulkPurchaseInquiryActivity.class).setup().get();
        // Only the bulk screen shows the clBulkPurchaseInfo block.
        assertEquals(View.VISIBLE, a.findViewById(R.id.clBulkPurchaseInfo).getVisibility());
        fill(a, false);
        tap(a.findViewById(R.id.tvConfirm));
        // The consent box is left unchecked, so the server answers with its consent message,
        // records no counsel, and the form stays open.
        assertTrue(waitFor(() -> "개인정보 수집에 동의해주세요.".equals(dialogText(R.id.tvMessage)), 5000));
        assertEquals(0, member().getAsJsonArray("counsels").size());
        assertTrue(!a.isFinishing());
    }
}
