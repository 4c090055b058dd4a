/*
 * Checks two background paths through platform broadcasts and the shop server's recorded data. A
 * boot broadcast must leave exactly one pending job, for FcmTokenUpdateJobService, and a
 * package-replaced broadcast must store package_replace. The shortcut test pins the shortcut,
 * fires the app's own pin callback as a launcher would, and checks that the server records the
 * shortcut under this device's uid, both then and again after checkShortcut.
 */
package com.talverex.salepoison.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.talverex.salepoison.ShopTest;
import com.talverex.salepoison.version2.receiver.OreoShortcutBroadcastReceiver;
import com.talverex.salepoison.version2.service.FcmTokenUpdateJobService;
import com.talverex.salepoison.version2.util.ShortcutUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Jobs 22 and 23: what the platform starts in the background, and the home-screen shortcut. */
public class BackgroundTest extends ShopTest {

    @Test
    public void bootQueuesTheTokenJobAndAnUpdateIsRemembered() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // waitFor with a condition that is never true serves as a 300 ms pause for the receiver to
        // run.
        waitFor(() -> false, 300);
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        // Exactly one job: a boot that queued the token job twice, or not at all, fails here.
        assertEquals(1, jobs.size());
        assertEquals(FcmTokenUpdateJobService.class.getName(), jobs.get(0).getService().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        waitFor(() -> false, 300);
        assertTrue(prefs().getBoolean("package_replace"));
    }

    @Test
    public void thePinnedShortcutIsReportedToTheShop() {
        prefs().putString("shortcut_type", "1");
        prefs().putString("shortcut_next_days", "14");
        // Collects the what of every message ShortcutUtil posts to this handler; the pin request
        // alone must post none.
        List<Integer> answers = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), m -> answers.add(m.what));

        ShortcutUtil.addShortcut(app, true, handler);
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertTrue(answers.isEmpty());

        // The launcher's part: the callback the app gave with its pin request.
        PendingIntent callback = PendingIntent.getBroadcast(app, 0,
                new Intent("com.talverex.salepoison.OREOSHORTCUT").addCategory("salepoisonapp")
                        .setClass(app, OreoShortcutBroadcastReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        // FLAG_NO_CREATE returns only a PendingIntent the app already made with this action,
        // category, component and request code 0; if the pin request did not create it, callback
        // is null and send throws NullPointerException.
        try {
            callback.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        JsonObject reported = server.data.getAsJsonObject("app").getAsJsonObject("shortcuts");
        String uid = prefs().getString("uid");
        assertTrue(waitFor(() -> reported.has(uid), 5000));
        assertEquals(1, reported.get(uid).getAsInt());

        // With the entry removed, checkShortcut must report the already pinned shortcut again by
        // itself, with the same value 1.
        reported.remove(uid);
        ShortcutUtil.checkShortcut(app);
        assertTrue(waitFor(() -> reported.has(uid), 5000));
        assertEquals(1, reported.get(uid).getAsInt());
    }
}
