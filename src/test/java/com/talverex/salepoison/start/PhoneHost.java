/*
 * Works through a first-in, first-out queue of intents, starting with the launcher activity, and
 * builds each one as a screen. After each build it steps the main looper until the screen starts
 * other activities or 6 s of real time pass, handing over a push token at most once when the
 * splash waits for it. Intents the screen started within the app's package join the queue, and the
 * loop stops when the queue is empty or 12 intents have been tried.
 */
package com.talverex.salepoison.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.talverex.salepoison.helper.SharedPrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import shopserver.ShopServer;

/**
 * Runs the app under Robolectric as the phone would, against the shop stand-in: not part of the test run
 * (README: mvn -B -o test -Dtest=PhoneHost -Dsurefire.failIfNoSpecifiedTests=false; -Dshop.port=N picks the
 * port, 0 a free one). It starts the stand-in, creates the app, starts the providers the manifest declares,
 * stores devServerUrl, launches the launcher activity, hands an FCM token to the app's messaging service when
 * the app waits for one (the Play services' part), and starts each activity the app starts. For each screen
 * it prints the activity and its visible texts and saves a screenshot in target/phone-host/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneHost {
    static {
        System.setProperty("java.vm.name", "Dalvik"); // what Retrofit and OkHttp see on the phone
    }

    /**
     * Output directory for the screenshots; screen counts the screens shown and numbers their
     * files.
     */
    private final File shots = new File("target/phone-host");
    private int screen;

    @Test
    public void run() throws Exception {
        ShopServer server = new ShopServer(Integer.getInteger("shop.port", 0)).start();
        System.out.println("[host] shop stand-in on " + server.baseUrl());
        // The finally stops the server even when a step throws.
        try {
            Application app = RuntimeEnvironment.getApplication();
            ShadowSystemClock.advanceBy(Duration.ofMinutes(10)); // the phone has been up a while
            android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // and its clock shows the date
            PackageManager pm = app.getPackageManager();
            // Each provider the manifest declares is loaded by name and created with its own
            // ProviderInfo before the first activity starts.
            for (ProviderInfo p : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                @SuppressWarnings("unchecked")
                Class<? extends ContentProvider> c = (Class<? extends ContentProvider>) Class.forName(p.name);
                Robolectric.buildContentProvider(c).create(p);
                System.out.println("[host] provider " + p.name);
            }
            // Stored before the launcher starts, so the app's first requests already go to this
            // server.
            new SharedPrefHelper(app).putString("devServerUrl", server.baseUrl());

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // resolveActivity finds the manifest's launcher activity; its name is then set on the
            // intent so that launch can load the class by name.
            ResolveInfo main = pm.resolveActivity(launcher, 0);
            launcher.setClassName(app, main.activityInfo.name);
            List<Intent> pending = new ArrayList<>();
            pending.add(launcher);
            boolean tokenGiven = false;
            // shown counts every attempt, failed launches included, so at most 12 intents are
            // tried even if screens keep starting new ones.
            for (int shown = 0; !pending.isEmpty() && shown < 12; shown++) {
                Intent intent = pending.remove(0);
                Activity activity = launch(intent);
                if (activity == null) continue;
                // The wait ends at the first poll that finds started intents, or after 6 s of
                // wall-clock time.
                long quietUntil = System.currentTimeMillis() + 6000;
                List<Intent> started = new ArrayList<>();
                while (System.currentTimeMillis() < quietUntil && started.isEmpty()) {
                    idle();
                    // tokenGiven limits a run to one token, even if a later screen shows a
                    // ProgressDialog again while pid is still empty.
                    if (!tokenGiven && waitsForToken(app)) {
                        tokenGiven = true;
                        deliverToken(app);
                    }
                    // Each intent goes to the front of started, so the list ends up in the reverse
                    // of the order getNextStartedActivity returned them.
                    for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(0, i);
                }
                show(activity);
                for (Intent i : started) {
                    // Implicit intents (no component) and intents for other packages are only
                    // printed, never launched.
                    if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
                        pending.add(i);
                    } else {
                        System.out.println("[host] handed to another app: " + i);
                    }
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Any Throwable from loading the class or running the lifecycle is printed and turned into
     * null, so one broken screen does not end the run; the caller skips it.
     */
    private Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("[host] start " + intent);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (Throwable t) {
            System.out.println("[host] " + intent.getComponent().getShortClassName() + " failed: " + t);
            t.printStackTrace(System.out);
            return null;
        }
    }

    /** The splash waits (a progress dialog) while no push token is stored. */
    private static boolean waitsForToken(Application app) {
        Dialog d = ShadowDialog.getLatestDialog();
        // onNewToken stores the token as pid (see PushTest), so an empty pid while a
        // ProgressDialog shows means the splash is still waiting.
        return d instanceof ProgressDialog && d.isShowing() && new SharedPrefHelper(app).getString("pid").isEmpty();
    }

    /** Play services' part: a new token to the service the manifest registers for messaging events. */
    private static void deliverToken(Application app) throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // The service is found through the MESSAGING_EVENT action, as the platform finds it,
        // rather than by a fixed class name.
        ResolveInfo r = app.getPackageManager().resolveService(event, 0);
        @SuppressWarnings("unchecked")
        Class<? extends FirebaseMessagingService> c = (Class<? extends FirebaseMessagingService>) Class.forName(r.serviceInfo.name);
        // A random token each run, so the server receives a token it has not seen before.
        String token = "host-" + UUID.randomUUID();
        System.out.println("[host] FCM token to " + r.serviceInfo.name + ": " + token);
        Robolectric.buildService(c).create().get().onNewToken(token);
    }

    private static void idle() {
        // Advances virtual time by 100 ms, running main-thread tasks that come due, then sleeps 10
        // ms of real time so work on other threads, such as network calls, can progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void show(Activity activity) throws Exception {
        // Numbering starts at 1; the number labels the printed screen and prefixes the file, e.g.
        // screen 3 of SplashActivity gives 03-SplashActivity.png.
        screen++;
        String name = activity.getClass().getSimpleName();
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        // Texts of every dialog still showing are appended after the activity's own, so popups
        // appear in the listing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) texts(d.getWindow().getDecorView(), texts);
        }
        System.out.println("[host] screen " + screen + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("[host]   texts: " + texts);
        View root = activity.getWindow().getDecorView();
        // A decor view with no size has not been laid out, and createBitmap rejects zero
        // dimensions, so such a screen gets no screenshot.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            shots.mkdirs();
            File file = new File(shots, String.format("%02d-%s.png", screen, name));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG compression is lossless and ignores the quality argument; 100 only fills the
                // parameter.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[host]   screenshot " + file.getPath());
        }
    }

    private static void texts(View v, List<String> out) {
        // isShown is false for a view or any of its ancestors being hidden, so returning here
        // skips the whole hidden subtree.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Whitespace-only text is skipped and the rest is trimmed, collected in depth-first
            // view order.
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }
}
