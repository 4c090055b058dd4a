package com.talverex.salepoison.member;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talverex.salepoison.ShopTest;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The member area's tests: a device with its uid and push token, and helpers to tap and read screens. */
abstract class MemberTest extends ShopTest {
    /** This install's id, as the app made it at start. */
    String uid;

    @org.junit.Before
    public void device() {
        uid = prefs().getString("uid");
        org.junit.Assert.assertFalse(uid.isEmpty());
        prefs().putString("pid", "pid-member-1");
    }

    /** A member signed in from this device (as check_login leaves it), and its id stored as mid. */
    JsonObject signedInMember(String mbId, String name) {
        JsonObject m = new JsonObject();
        m.addProperty("mb_id", mbId);
        m.addProperty("mb_type", "2");
        m.addProperty("mb_code", mbId);
        m.addProperty("mb_social_name", name);
        m.addProperty("mb_name", name);
        m.addProperty("mb_image", "");
        m.addProperty("mb_gender", 0);
        m.addProperty("mb_age", 0);
        member().getAsJsonArray("members").add(m);
        member().getAsJsonObject("sessions").addProperty(uid, mbId);
        prefs().putString("mid", mbId);
        return m;
    }

    JsonObject member() {
        return server.data.getAsJsonObject("member");
    }

    /** A tap as a user makes it: more than a second after the last one (the app drops quicker ones). */
    static void tap(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        v.performClick();
    }

    /** The started activity of that class, or null. */
    Intent started(Class<?> cls) {
        for (Intent i : startedActivities()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    /** The text of the latest dialog's view with that id, or null while there is none. */
    static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        TextView t = d.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        if (root instanceof ViewGroup) root.requestLayout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
