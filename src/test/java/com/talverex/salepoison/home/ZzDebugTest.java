package com.talverex.salepoison.home;

import android.content.Intent;
import com.talverex.salepoison.version2.activity.SplashActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class ZzDebugTest extends HomeTest {
    @Test
    public void debug() {
        ShadowLog.stream = System.out;
        prefs().putString("pid", "token-home");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        waitFor(() -> false, 5000);
        for (Intent i : startedActivities()) System.out.println("DBG started " + i + " " + (i.getExtras() == null ? "" : i.getExtras().toString()));
    }
}
