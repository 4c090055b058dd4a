/*
 * Drives SplashActivity under Robolectric from a launcher intent against the local ShopServer,
 * whose JSON in server.data the tests edit before launching to pick a branch: first start with an
 * FCM token, a failing token check, a scheduled splash image, an optional update, a forced update,
 * and a version check that ends the app. Tests that set a pid in prefs() get past the wait for
 * FCM. After launch() they wait with waitFor for the dialog or started activity that the branch
 * ends in. They then check both the app's state (GlobalData, prefs) and the server's devices
 * record, so each branch is tested end to end.
 */
package com.talverex.salepoison.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talverex.salepoison.R;
import com.talverex.salepoison.ShopTest;
import com.talverex.salepoison.activity.MainActivity;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.ViewModel.CategoryArrayModel;
import com.talverex.salepoison.version2.activity.SplashActivity;
import com.talverex.salepoison.version2.service.FcmService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

/** Job 1: the app start from the launcher to the home screen, and the version-check branches it rests on. */
public class SplashActivityTest extends ShopTest {

    /**
     * A MAIN intent in the launcher category makes the start look like a tap on the home screen
     * icon. Robolectric's setup() then runs the activity through create, start and resume before
     * the test goes on.
     */
    private ActivityController<SplashActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    private Intent waitForStart(String className) {
        List<Intent> seen = new ArrayList<>();
        // Every intent from each poll is added to seen, so a match found during the wait can still
        // be returned afterwards; duplicates across polls do no harm because only the first match
        // is taken.
        waitFor(() -> {
            seen.addAll(startedActivities());
            return seen.stream().anyMatch(i -> i.getComponent() != null && className.equals(i.getComponent().getClassName()));
        }, 15000);
        // waitFor's result is ignored here, so a timeout gives null, and callers assert not-null
        // themselves.
        return seen.stream().filter(i -> i.getComponent() != null && className.equals(i.getComponent().getClassName()))
                .findFirst().orElse(null);
    }

    /**
     * Returns the object inside server.data rather than a copy, so addProperty on it before
     * launch() sets version_code, min_version_code or inspection_msg for that test.
     */
    private JsonObject version() {
        return server.data.getAsJsonObject("app").getAsJsonObject("version");
    }

    private Dialog waitForDialog() {
        // ProgressDialog is excluded because the splash shows one while it waits for a token.
        // Without this check, the progress dialog would be taken for the alert. On timeout, the
        // latest dialog is returned anyway, and it may not be an alert.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), 15000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStartRegistersTheTokenAndOpensHomeWithTheServersCategories() {
        launch();
        // No push token yet: the splash waits for the one FCM delivers.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog, 15000));
        // Calling onNewToken on a created FcmService stands in for Firebase delivering a fresh
        // token.
        Robolectric.buildService(FcmService.class).create().get().onNewToken("token-first-start");

        Intent main = waitForStart(MainActivity.class.getName());
        assertNotNull("MainActivity started", main);
        assertTrue(main.hasExtra("banner"));
        List<String> names = new ArrayList<>();
        for (CategoryArrayModel c : GlobalData.getInstance().alCategoryArrayModel) names.add(c.getName());
        List<String> served = new ArrayList<>();
        server.data.getAsJsonObject("app").getAsJsonArray("categories")
                .forEach(c -> served.add(c.getAsJsonObject().get("name").getAsString()));
        // List equality is ordered, so the categories must appear in GlobalData in the order the
        // server lists them.
        assertEquals(served, names);
        assertEquals(3, GlobalData.getInstance().alGiftThemeListModel.size());
        JsonObject device = server.data.getAsJsonObject("app").getAsJsonObject("devices")
                .getAsJsonObject(GlobalData.getInstance().getUid());
        assertEquals("token-first-start", device.get("pid").getAsString());
        assertEquals("token-first-start", prefs().getString("pid"));
        assertTrue(prefs().getString("prmt_url").startsWith(server.baseUrl()));
    }

    @Test
    public void aFailingTokenCheckEndsInAnAlertWithOrWithoutAStoredToken() {
        // An empty 500 reply to the token check shows the network-error text on the first start.
        server.on("/api/check_gcm.php", req -> new ShopServer.Reply(500, "text/plain", new byte[0]));
        launch();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog, 15000));
        Robolectric.buildService(FcmService.class).create().get().onNewToken("token-first-start");
        Dialog dialog = waitForDialog();
        assertEquals(app.getString(R.string.msg_network_error), ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        dialog.findViewById(R.id.tvConfirm).performClick();

        // The next start checks the stored token itself.
        Robolectric.buildActivity(SplashActivity.class).setup();
        dialog = waitForDialog();
        // This start gets no onNewToken call, so the first run must have stored the token despite
        // the failed check. The different message text tells this path apart from the first.
        assertEquals(app.getString(R.string.msg_response_error), ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void theScheduledSplashImageFillsTheScreen() {
        // The one content entry runs from 2000 to 2999, so it is current on any run date. Its
        // image URL points at the test server.
        prefs().putString("splashImageInfo", "{\"result_code\":200,\"dv_type\":1,\"content\":[{\"image\":\""
                + server.baseUrl() + "/img/splash.png?w=720&h=1280\",\"start_date\":\"2000-01-01 00:00:00\","
                + "\"end_date\":\"2999-12-31 23:59:59\"}]}");
        // A stored pid lets the splash go on without waiting for FCM, so the image is shown during
        // a normal start.
        prefs().putString("pid", "token-known");
        SplashActivity splash = launch().get();
        ImageView background = splash.findViewById(R.id.ivBackground);
        assertTrue(waitFor(() -> background.getDrawable() instanceof BitmapDrawable, 10000));
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // Equal widths show the bitmap was scaled to the ImageView's width rather than shown at
        // its own size.
        assertEquals(background.getWidth(), shown.getWidth());
    }

    @Test
    public void optionalUpdateCanBeDeclinedAndTheStartGoesOn() {
        // Records the request parameters of each check_pid.php call, so the test can read back the
        // pid that was sent.
        List<Map<String, String>> checkPid = recordCalls("/api/check_pid.php");
        // Only version_code is raised, leaving min_version_code as served, so the update is
        // offered but not forced.
        version().addProperty("version_code", 2);
        prefs().putString("pid", "token-known");
        launch();

        Dialog dialog = waitForDialog();
        assertEquals(version().get("update_msg").getAsString(),
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        // Declining with tvCancel must still lead to MainActivity, and the stored pid must still
        // be checked with the server.
        dialog.findViewById(R.id.tvCancel).performClick();

        assertNotNull(waitForStart(MainActivity.class.getName()));
        assertTrue("check_pid is sent", waitFor(() -> !checkPid.isEmpty(), 5000));
        assertEquals("token-known", checkPid.get(0).get("pid"));
    }

    @Test
    public void forcedUpdateOnlyLeadsToTheStore() {
        version().addProperty("version_code", 3);
        // With min_version_code 2 the update becomes forced, and the dialog shows force_msg
        // instead of update_msg.
        version().addProperty("min_version_code", 2);
        prefs().putString("pid", "token-known");
        ActivityController<SplashActivity> splash = launch();

        Dialog dialog = waitForDialog();
        assertEquals(version().get("force_msg").getAsString(),
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        dialog.findViewById(R.id.tvConfirm).performClick();
        // A condition that is never true makes this a plain 300 ms pause, so the click can take
        // effect; the result is ignored.
        waitFor(() -> false, 300);

        List<Intent> started = startedActivities();
        // Exactly one start, the ACTION_VIEW store link for this package, shows that MainActivity
        // was never opened.
        assertEquals(1, started.size());
        assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
        assertTrue(started.get(0).getDataString().contains("id=" + app.getPackageName()));
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void aFailedVersionCheckShowsTheServersWordAndEndsTheApp() {
        // The server's inspection_msg is shown word for word, so the test compares against the
        // same literal.
        version().addProperty("inspection_msg", "서버 점검 중입니다 (02:00 - 04:00)");
        prefs().putString("pid", "token-known");
        ActivityController<SplashActivity> splash = launch();

        Dialog dialog = waitForDialog();
        assertEquals("서버 점검 중입니다 (02:00 - 04:00)",
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> false, 300);

        assertTrue(splash.get().isFinishing());
        assertTrue(startedActivities().isEmpty());
        // No device record for the uid shows that the start stopped before any token registration.
        assertFalse(server.data.getAsJsonObject("app").getAsJsonObject("devices").has(GlobalData.getInstance().getUid()));
    }
}
