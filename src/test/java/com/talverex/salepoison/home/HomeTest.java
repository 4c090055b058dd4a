package com.talverex.salepoison.home;

import android.content.Intent;
import android.os.SystemClock;

import com.talverex.salepoison.ShopTest;
import com.talverex.salepoison.activity.MainActivity;
import com.talverex.salepoison.version2.activity.SplashActivity;
import com.talverex.salepoison.version2.util.ViewUtil;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The home area's tests start where the app does: the splash runs and hands over to MainActivity. */
abstract class HomeTest extends ShopTest {

    /**
     * The framework's clock (DateUtils.isToday's "now") starts near 1970 under Robolectric, where a stored
     * 0 ("never") reads as today, while the app's own code reads the real time: set it to now, as on a phone.
     */
    @Before
    public void setTheDate() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Static state a new process starts without: the double-tap guard's last tap, the exit gate.
        setStatic(ViewUtil.class, "lastClickTime", 0L);
        setStatic(ViewUtil.class, "viewId", 0);
        setStatic(MainActivity.class, "finishAllowed", false);
    }

    private static void setStatic(Class<?> cls, String name, Object value) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent the splash starts MainActivity with (the push token is already known). */
    protected Intent mainIntentFromSplash(Intent outLink) {
        prefs().putString("pid", "token-home");
        Intent launcher = outLink != null ? outLink : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.setClassName(app, SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        List<Intent> seen = new ArrayList<>();
        waitFor(() -> {
            seen.addAll(startedActivities());
            return seen.stream().anyMatch(HomeTest::isMain);
        }, 15000);
        return seen.stream().filter(HomeTest::isMain).findFirst().orElseThrow(AssertionError::new);
    }

    private static boolean isMain(Intent i) {
        return i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName());
    }

    protected static Intent nextStarted(List<Intent> started, Class<?> cls) {
        for (Intent i : started) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }
}
