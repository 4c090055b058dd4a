/*
 * Opens outside links the way the platform does and checks where each one leads. open resolves a
 * VIEW intent for the link, asserts that the manifest sends it to the expected activity, builds
 * that activity with the intent and returns the activities it started. classes turns those into
 * short names for comparison. The Kakao and deferred deep-link tests follow the OutLinkMessage on
 * to the splash or to what the server logged, and the JasonPay test walks each view value to its
 * screens.
 */
package com.talverex.salepoison.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talverex.salepoison.ShopTest;
import com.talverex.salepoison.activity.DeepLinkOpendActivity;
import com.talverex.salepoison.activity.JasonPayWeblinkActivity;
import com.talverex.salepoison.activity.WebLinkActivity;
import com.talverex.salepoison.version2.activity.SplashActivity;
import com.talverex.salepoison.version2.message.OutLinkMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Job 20: links from outside (KakaoLink and web, AdBrix deep links, the JasonPay shop pages) to their screens. */
public class LinkActivitiesTest extends ShopTest {

    /** The activity the platform picks for a VIEW of this link, built with that intent. */
    private List<Intent> open(String link, Class<?> expected) {
        // BROWSABLE is added as a browser's link tap adds it, so only activities whose filters
        // accept browser links can match.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks the manifest's intent filters, not just the class: a link that resolves to
        // another activity fails here first.
        assertEquals(expected.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // The class is then set explicitly so that the build below receives the same data the
        // platform would deliver.
        view.setClassName(app, expected.getName());
        Robolectric.buildActivity(expected.asSubclass(android.app.Activity.class), view).setup();
        return startedActivities();
    }

    private static List<String> classes(List<Intent> intents) {
        List<String> names = new ArrayList<>();
        // getShortClassName is relative to the package, for example ".activity.MainActivity"; an
        // implicit intent has no component, so its toString is used instead.
        for (Intent i : intents) names.add(i.getComponent() == null ? i.toString() : i.getComponent().getShortClassName());
        return names;
    }

    @Test
    public void kakaoLinkGoesThroughTheSplashToTheProduct() {
        // A stored pid means the splash finds a push token and does not wait for one.
        prefs().putString("pid", "token-known");
        List<Intent> started = open("kakaosalepoisonkakaokey://kakaolink?idx=101&cate=10&po_type=5&gubun=1", WebLinkActivity.class);
        assertEquals(1, started.size());
        OutLinkMessage message = (OutLinkMessage) started.get(0).getSerializableExtra("outLinkMessage");
        // Kakao links carry type 2, deep links 1 (below) and push taps 0 (PushTest).
        assertEquals(2, message.getOutLinkType());
        assertEquals(101, message.getIdx());

        Robolectric.buildActivity(SplashActivity.class, started.get(0)).setup();
        List<Intent> routed = new ArrayList<>();
        // addAll returns true only when a poll found new intents, so the list grows across polls
        // and the wait ends once two have arrived in total.
        assertTrue(waitFor(() -> routed.addAll(startedActivities()) && routed.size() >= 2, 15000));
        assertEquals(List.of(".activity.MainActivity", ".activity.ProductViewActivity"), classes(routed));
        assertEquals(101, routed.get(1).getIntExtra("idx", 0));
        JsonObject device = server.data.getAsJsonObject("app").getAsJsonObject("devices").getAsJsonObject(prefs().getString("uid"));
        // The link's gubun=1 reaches the server as the device's gubun.
        assertEquals("1", device.get("gubun").getAsString());
    }

    @Test
    public void deferredDeepLinkFromTheInstallReferrerOpensItsLink() {
        // The referrer holds the deep link URL-encoded inside its deeplink parameter; the receiver
        // has to decode it and start a VIEW of it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=ad&deeplink=" + Uri.encode("salepoison://deeplink?idx=101&gubun=3")));
        List<Intent> started = new ArrayList<>();
        assertTrue(waitFor(() -> started.addAll(startedActivities()), 5000));
        Intent link = started.get(0);
        // Started from a receiver rather than an activity, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The started intent's data is opened again through platform resolution, so the deep link
        // must resolve to DeepLinkOpendActivity.
        List<Intent> next = open(link.getDataString(), DeepLinkOpendActivity.class);
        assertEquals(List.of(".version2.activity.SplashActivity"), classes(next));
        assertEquals(1, ((OutLinkMessage) next.get(0).getSerializableExtra("outLinkMessage")).getOutLinkType());
        JsonArray log = server.data.getAsJsonObject("app").getAsJsonArray("adbrix_log");
        // One AdBrix log entry, carrying the link's idx and gubun as strings.
        assertTrue(waitFor(() -> log.size() == 1, 5000));
        assertEquals("101", log.get(0).getAsJsonObject().get("idx").getAsString());
        assertEquals("3", log.get(0).getAsJsonObject().get("gubun").getAsString());
    }

    /** A link whose idx or promotion_idx is no number still goes through the splash, with no product. */
    @Test
    public void aNonNumericIdxIsIgnored() {
        List<Intent> web = open("kakaosalepoisonkakaokey://kakaolink?idx=abc&promotion_idx=x1", WebLinkActivity.class);
        // idx=abc ends as 0 in the message, and an intent is still started, since get(0) would
        // fail otherwise.
        assertEquals(0, ((OutLinkMessage) web.get(0).getSerializableExtra("outLinkMessage")).getIdx());
        List<Intent> deep = open("salepoison://deeplink?idx=abc&promotion_idx=x1", DeepLinkOpendActivity.class);
        assertEquals(0, ((OutLinkMessage) deep.get(0).getSerializableExtra("outLinkMessage")).getIdx());
    }

    @Test
    public void eachJasonPayViewOpensItsScreen() {
        String base = "salepoison://jasonpay?view=";
        List<Intent> home = open(base + "home", JasonPayWeblinkActivity.class);
        assertEquals(List.of(".activity.MainActivity"), classes(home));
        // home clears the task, so MainActivity becomes the only screen.
        assertTrue((home.get(0).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        List<Intent> order = open(base + "order", JasonPayWeblinkActivity.class);
        // order opens the list at tab position 0 above MainActivity; cart below opens position 1
        // with no MainActivity.
        assertEquals(List.of(".activity.MainActivity", ".activity.MyListActivity"), classes(order));
        assertEquals(0, order.get(1).getIntExtra("position", -1));

        List<Intent> cart = open(base + "cart", JasonPayWeblinkActivity.class);
        assertEquals(List.of(".activity.MyListActivity"), classes(cart));
        assertEquals(1, cart.get(0).getIntExtra("position", -1));

        // An empty view with special_idx goes to the exhibition detail, whose special_idx stays
        // the string "31", while idx below arrives as the int 101.
        List<Intent> special = open(base + "&special_idx=31", JasonPayWeblinkActivity.class);
        assertEquals(List.of(".activity.MainActivity", ".exhibition.ExhibitionDetailActivity"), classes(special));
        assertEquals("31", special.get(1).getStringExtra("special_idx"));

        List<Intent> product = open(base + "&idx=101", JasonPayWeblinkActivity.class);
        assertEquals(List.of(".activity.ProductViewActivity"), classes(product));
        assertEquals(101, product.get(0).getIntExtra("idx", 0));

        // An empty view, or one the app does not know, falls back to MainActivity alone.
        assertEquals(List.of(".activity.MainActivity"), classes(open(base, JasonPayWeblinkActivity.class)));
        assertEquals(List.of(".activity.MainActivity"), classes(open(base + "unknown", JasonPayWeblinkActivity.class)));
    }
}
