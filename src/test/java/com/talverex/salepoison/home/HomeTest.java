package com.talverex.salepoison.home;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talverex.salepoison.ShopTest;
import com.talverex.salepoison.activity.MainActivity;
import com.talverex.salepoison.version2.activity.SplashActivity;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The home area's tests start where the app does: the splash runs and hands over to MainActivity. */
abstract class HomeTest extends ShopTest {

    /**
     * Robolectric's wall clock starts near 1970, where a stored 0 ("never") counts as today: set it to a
     * real date, as on the phone, so "not today" means what it says.
     */
    @Before
    public void setTheDate() {
        SystemClock.setCurrentTimeMillis(1797465600000L); // 2026-12-17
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

    /** The views of a list's rows that are laid out now. */
    protected static List<View> rows(RecyclerView rv) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    protected static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        if (root instanceof ViewGroup) root.requestLayout();
    }
}
