/*
 * Uses the product screen's like and share controls and checks both the icons and counts on screen
 * and the server's product_details state. Liking adds this device's uid to the product's likes
 * array and unliking removes it. Each of the three share routes (copied url, KakaoTalk feed,
 * Facebook) raises the share count by one and appends a channel code to share_channels, giving 0,
 * 1 and 2 in the order used.
 */
package com.talverex.salepoison.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;

import com.facebook.FacebookActivity;
import com.google.gson.JsonObject;
import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.ProductViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: like / unlike and the share dialog, each share reported to the server. */
public class ProductLikeShareTest extends ProductTest {

    private JsonObject state() {
        return server.data.getAsJsonObject("product_details");
    }

    /**
     * Returns the drawable resource the image was created from, so the pressed and normal icons
     * can be told apart.
     */
    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void likeTogglesWithTheServer() {
        ProductViewActivity a = openProduct(102);
        // The uid comes from the prefs after the page opens, and the server must store this same
        // value.
        String uid = prefs().getString("uid");
        tap(a.findViewById(R.id.llLove));
        assertTrue(waitFor(() -> text(a, R.id.tvLove).equals("1"), 5000));
        assertEquals(R.drawable.ico_mypick_p, icon(a.findViewById(R.id.ivLove)));
        assertEquals(uid, state().getAsJsonObject("likes").getAsJsonArray("102").get(0).getAsString());

        tap(a.findViewById(R.id.llLove));
        assertTrue(waitFor(() -> text(a, R.id.tvLove).equals("0"), 5000));
        assertEquals(R.drawable.ico_mypick_n, icon(a.findViewById(R.id.ivLove)));
        assertEquals(0, state().getAsJsonObject("likes").getAsJsonArray("102").size());
    }

    @Test
    public void shareByUrlKakaoLinkAndFacebookAreReported() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET); // as installed on a phone
        ProductViewActivity a = openProduct(102);
        String uid = prefs().getString("uid");

        tap(a.findViewById(R.id.llLink));
        // The same dialog object is reused by the later llLink taps, so its views are clicked
        // through this saved reference.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.llShareUrl).performClick();
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        // The copied link carries the product idx, this uid as code, mode 9 and gubun 0; the
        // message prints the link if the check fails.
        assertTrue(copied, copied.endsWith("/land.php?idx=102&code=" + uid + "&mode=9&gubun=0"));
        assertTrue(waitFor(() -> text(a, R.id.tvLink).equals("1"), 5000));
        assertEquals(R.drawable.ico_share_p, icon(a.findViewById(R.id.ivLink)));

        // KakaoTalk missing: the install offer; installed: the feed goes to KakaoTalk
        tap(a.findViewById(R.id.llLink));
        share.findViewById(R.id.llShareKakao).performClick();
        // Without the KakaoTalk package a different dialog is shown, and the share count is not
        // expected to rise.
        assertFalse(ShadowDialog.getLatestDialog() == share);
        PackageInfo talk = new PackageInfo();
        talk.packageName = "com.kakao.talk";
        // Registering the package in the shadow PackageManager makes KakaoTalk count as installed.
        shadowOf(app.getPackageManager()).installPackage(talk);
        tap(a.findViewById(R.id.llLink));
        share.findViewById(R.id.llShareKakao).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("com.kakao.talk", sent.getPackage());
        // The feed goes as an intent aimed at the package, with the message template in the
        // template_json query parameter.
        String template = sent.getData().getQueryParameter("template_json");
        assertTrue(template, template.contains("할인받기") && template.contains("idx=" + 102));
        // Only the completed KakaoTalk send counts, so the label goes from 1 to 2.
        assertTrue(waitFor(() -> text(a, R.id.tvLink).equals("2"), 5000));

        tap(a.findViewById(R.id.llLink));
        share.findViewById(R.id.llShareFacebook).performClick();
        Intent feed = shadowOf(a).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), feed.getComponent().getClassName());
        assertTrue(waitFor(() -> text(a, R.id.tvLink).equals("3"), 5000));
        // Each channel code was appended once, in the order the routes were used.
        assertEquals("[\"0\",\"1\",\"2\"]", state().getAsJsonObject("share_channels").get("102").toString());
    }
}
