package com.talverex.salepoison;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.talverex.salepoison.cache.CacheCleaner;
import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.service.FcmService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Base of the app's tests: each test gets a fresh shop stand-in (stubs/shopserver) in this process on a free
 * port, and a fresh app pointed at it by the stored "devServerUrl" setting, which BaseApplication applies at
 * start as it does on the phone. The providers the manifest declares (Firebase, Facebook) are started.
 * Network answers arrive on the main looper: {@link #waitFor} idles it until a condition holds, within a bound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShopTest.App.class)
public abstract class ShopTest {
    static {
        // As on the phone: Retrofit (and OkHttp) see an Android VM and answer on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private static ShopServer current;

    /** The stand-in server of this test: its state is {@code server.data} (shop-data.json as loaded). */
    protected ShopServer server;
    protected App app;

    /** The app as the phone creates it, after the stand-in is up and devServerUrl stored. */
    public static class App extends BaseApplication {
        @Override
        public void onCreate() {
            System.setProperty("java.vm.name", "Dalvik");
            resetProcessState();
            try {
                current = new ShopServer(0).start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            new SharedPrefHelper(this).putString("devServerUrl", current.baseUrl());
            super.onCreate();
        }
    }

    /** What a new process would start without: the app's static caches of an earlier test. */
    static void resetProcessState() {
        try {
            java.lang.reflect.Field pid = GlobalData.class.getDeclaredField("pid");
            pid.setAccessible(true);
            pid.set(GlobalData.getInstance(), null);
            // ViewUtil's double-tap guard: the last tapped view and time (Robolectric sets the clock back per test)
            for (String name : new String[]{"lastClickTime", "viewId"}) {
                java.lang.reflect.Field f = com.talverex.salepoison.version2.util.ViewUtil.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, name.equals("viewId") ? (Object) 0 : (Object) 0L);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        GlobalData.getInstance().alCategoryArrayModel = null;
        GlobalData.getInstance().alGiftThemeListModel = null;
        CacheCleaner.clearMenuCache();
        CacheCleaner.clearTabCache();
        CacheCleaner.clearListCache();
        FcmService.setOnFcmTokenListener(null);
    }

    @Before
    public void startShop() {
        server = current;
        // A phone has been up a while: elapsedRealtime is well past the app's 1 s double-tap guards.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        app = (App) RuntimeEnvironment.getApplication();
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
    }

    @After
    public void stopShop() {
        Glide.tearDown();
        if (server != null) server.stop();
    }

    /** The stored preferences of the app (GlobalData.sphHelper's file). */
    protected SharedPrefHelper prefs() {
        return new SharedPrefHelper(app);
    }

    /** Idles the main looper (moving its clock on) until cond holds; false after timeoutMs of real time. */
    protected static boolean waitFor(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** The parameters of each call to a one-way path (its answer is ignored), recorded from now on. */
    protected List<Map<String, String>> recordCalls(String path) {
        List<Map<String, String>> calls = new CopyOnWriteArrayList<>();
        server.on(path, req -> {
            calls.add(req.params);
            return ShopServer.Reply.json(new JsonObject());
        });
        return calls;
    }

    /** Every activity started so far from the app's context (started intents are taken off the record). */
    protected List<Intent> startedActivities() {
        List<Intent> all = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) all.add(0, i);
        return all;
    }
}
