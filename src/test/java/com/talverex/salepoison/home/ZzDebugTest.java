package com.talverex.salepoison.home;

import android.content.Intent;
import org.junit.Test;

public class ZzDebugTest extends HomeTest {
    @Test
    public void debug() {
        Intent i = mainIntentFromSplash(null);
        System.out.println("DBG now=" + System.currentTimeMillis() + " banner=" + i.getSerializableExtra("banner"));
    }
}
