package com.talverex.salepoison.home;

import android.content.Intent;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ZzDebugTest extends HomeTest {
    @Test
    public void debug() {
        ShadowLog.stream = System.out;
        Intent i = mainIntentFromSplash(null);
        Object v = null; try { v = i.getExtras().get("banner"); } catch (Throwable t) { t.printStackTrace(System.out); }
        System.out.println("DBG raw " + v + " parcelled=" + i.getExtras().isParcelled() + " all=" + i.getExtras());
        System.out.println("DBG extras " + java.util.Arrays.toString(i.getExtras().keySet().toArray()) + " banner=" + i.getSerializableExtra("banner") + " start=" + prefs().getLong("popupBannerStart"));
    }
}
