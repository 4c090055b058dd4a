/*
 * Feeds pushes and tokens straight into FcmService and checks what lands in the notification
 * manager, in prefs and on the shop server. The messages from push() differ only in ps_idx and
 * mode, so the tests can vary the duplicate check and the display mode. Token handling is checked
 * through the listener FcmService reports to and the check_pid calls the server records.
 */
package com.talverex.salepoison.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.talverex.salepoison.ShopTest;
import com.talverex.salepoison.version2.activity.SplashActivity;
import com.talverex.salepoison.version2.message.OutLinkMessage;
import com.talverex.salepoison.version2.service.FcmService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Job 21: a push token registered with the shop, a push shown, its tap routed, and the rules on the way. */
public class PushTest extends ShopTest {

    private FcmService service() {
        // A new service instance on each call, so whatever lets the repeat test drop the second
        // push has to persist outside the instance.
        return Robolectric.buildService(FcmService.class).create().get();
    }

    /**
     * Every other field is fixed, among them group "product", importance "4" and idx 101.
     */
    private static RemoteMessage push(String psIdx, String mode) {
        return new RemoteMessage.Builder("1234567890@fcm.googleapis.com")
                .addData("ps_idx", psIdx).addData("mode", mode).addData("title", "오늘의 특가")
                .addData("message", "겨울 패딩 50% 할인").addData("adMessage", "(광고)").addData("arm", "0")
                .addData("group", "product").addData("groupName", "상품 알림").addData("importance", "4")
                .addData("priority", "1").addData("icnt", "0").addData("idx", "101").addData("key", "push-key")
                .build();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushIsShownAndItsTapOpensTheProduct() {
        prefs().putString("pid", "token-known");
        service().onMessageReceived(push("7001", "0"));

        // The ps_idx, 7001, serves as the notification id.
        Notification n = shadowOf(notifications()).getNotification(7001);
        assertEquals("product", n.getChannelId());
        // The channel takes its id from group and its importance from the "4" sent, which is
        // IMPORTANCE_HIGH.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications().getNotificationChannel("product").getImportance());
        // unread_new goes from 0 to 1 for the one push.
        assertEquals(1, prefs().getInt("unread_new"));

        // The notification's PendingIntent targets the splash with an OutLinkMessage of type 0,
        // the push kind.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        OutLinkMessage message = (OutLinkMessage) tap.getSerializableExtra("outLinkMessage");
        assertEquals(0, message.getOutLinkType());
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        List<Intent> routed = new ArrayList<>();
        assertTrue(waitFor(() -> routed.addAll(startedActivities()) && routed.size() >= 2, 15000));
        assertEquals(101, routed.get(1).getIntExtra("idx", 0));
        // from_noti is set on the product page's intent when it is reached from a notification.
        assertTrue(routed.get(1).getBooleanExtra("from_noti", false));
    }

    @Test
    public void aRepeatedPushIsDropped() {
        service().onMessageReceived(push("7002", "0"));
        // Clearing between the two calls means any notification found afterwards can only come
        // from the second push.
        notifications().cancelAll();
        service().onMessageReceived(push("7002", "0"));

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        // The repeat also leaves the badge count at 1, not 2.
        assertEquals(1, prefs().getInt("unread_new"));
    }

    @Test
    public void modeMinusOneOnlyCountsTheBadge() {
        // Mode -1 posts nothing but still raises unread_new to 1.
        service().onMessageReceived(push("7003", "-1"));

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertEquals(1, prefs().getInt("unread_new"));
    }

    @Test
    public void aNewTokenIsRegisteredAndARevokedOneIsReloaded() {
        List<Map<String, String>> checkPid = recordCalls("/api/check_pid.php");
        prefs().putString("mid", "member-7");
        AtomicReference<Boolean> told = new AtomicReference<>();
        // The listener receives the registration outcome; null in told means it has not been
        // called yet.
        FcmService.setOnFcmTokenListener(told::set);
        service().onNewToken("token-good");
        assertTrue(waitFor(() -> told.get() != null, 10000));
        assertTrue(told.get());
        assertEquals("token-good", prefs().getString("pid"));
        String uid = prefs().getString("uid");
        assertTrue("check_pid is sent", waitFor(() -> !checkPid.isEmpty(), 5000));
        // check_pid carries the new token together with this device's uid and the stored mid.
        assertEquals(Map.of("pid", "token-good", "uid", uid, "mid", "member-7"), checkPid.get(0));

        told.set(null);
        // From here on the server treats token-revoked as invalid.
        server.data.getAsJsonObject("app").getAsJsonArray("invalid_pids").add("token-revoked");
        service().onNewToken("token-revoked");
        waitFor(() -> told.get() != null, 2000);
        // For a revoked token the listener stays silent for 2 s, and the server's device pid must
        // not turn into token-revoked within 500 ms.
        assertNull("a revoked token is not reported as registered", told.get());
        assertFalse(waitFor(() -> "token-revoked".equals(server.data.getAsJsonObject("app").getAsJsonObject("devices")
                .getAsJsonObject(uid).get("pid").getAsString()), 500));
    }
}
