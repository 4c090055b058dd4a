/*
 * Converts between dp and pixels by the display's density factor, rounding to the nearest whole
 * unit.
 */
package com.talverex.salepoison.util;

import android.content.Context;

/** dp / px conversion by the display density. */
public final class DensityUtil {
    private DensityUtil() { }

    public static int dpToPx(Context context, int dp) {
        // Example: 10 dp at density 2.75 gives 27.5, which rounds to 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int pxToDp(Context context, int px) {
        // This direction rounds too, so a round trip may drift: 28 px at density 2.75 is 10.18,
        // which rounds to 10 dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
