package com.talverex.salepoison.home;

import android.content.Intent;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ZzDebugTest extends HomeTest {
    @Test
    public void debug() {
        ShadowLog.stream = System.out;
        Intent i = mainIntentFromSplash(null);
        System.out.println("DBG extras " + i.getExtras().keySet() + " banner=" + i.getSerializableExtra("banner") + " start=" + prefs().getLong("popupBannerStart"));
    }
}
