/*
 * Drives the settings screen through Robolectric and checks each control against the local
 * preferences and the server's member data reached through MemberTest. The first test reads the
 * two version labels, flips auto play and follows the terms row into WebViewActivity. The second
 * flips the alarm switch twice and waits for each state to reach the server's alarms map under
 * this device's uid.
 */
package com.talverex.salepoison.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talverex.salepoison.R;
import com.talverex.salepoison.option.NewSettingActivity;
import com.talverex.salepoison.util.AppInfo;
import com.talverex.salepoison.version2.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 15: the settings screen. */
public class SettingTest extends MemberTest {

    @Test
    public void showsVersionsAutoPlayAndOpensTheTerms() {
        NewSettingActivity a = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        assertEquals(AppInfo.getVersionName(a), text(a, R.id.tvNowAppVersion));
        // The latest version is filled in asynchronously, so the label is polled for up to 5000 ms
        // instead of being read once.
        assertTrue(waitFor(() -> text(a, R.id.tvLastAppVersion).equals("1.0"), 5000));

        tap(a.findViewById(R.id.ivAutoPlayToggle));
        // Reading with a default of true means the assertion passes only if the tap really wrote
        // false.
        assertFalse(prefs().getBoolean("autoPlaySetting", true));
        assertEquals(a.getString(R.string.msg_auto_play_off), dialogText(R.id.tvMessage));

        tap(a.findViewById(R.id.rlAgree));
        Intent terms = started(WebViewActivity.class);
        assertTrue(terms.getStringExtra("loadUrl").endsWith("/member/terms.html"));
        assertEquals("이용약관", terms.getStringExtra("titleBarMessage"));
        assertTrue(terms.getBooleanExtra("mainColor", false));
    }

    @Test
    public void theAlarmSwitchIsStoredAndSent() {
        NewSettingActivity a = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        tap(a.findViewById(R.id.ivToggle));
        assertFalse(prefs().getBoolean("is_alarm_receive", true));
        // The preference changes at once, but the server copy arrives later, so the test waits for
        // the uid key before reading its value "0".
        assertTrue(waitFor(() -> member().getAsJsonObject("alarms").has(uid), 5000));
        assertEquals("0", member().getAsJsonObject("alarms").get(uid).getAsString());

        tap(a.findViewById(R.id.ivToggle));
        assertTrue(prefs().getBoolean("is_alarm_receive", false));
        // The second tap must bring the server value back to "1", so the switch sends both states
        // and not just the first change.
        assertTrue(waitFor(() -> member().getAsJsonObject("alarms").get(uid).getAsString().equals("1"), 5000));
    }
}
