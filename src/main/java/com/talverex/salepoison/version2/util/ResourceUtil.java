/*
 * Converts dp to whole pixels with the context's display metrics, rounded to nearest, so 10 dp at
 * density 2.0 gives 20; the int overload delegates as a float.
 */
package com.talverex.salepoison.version2.util;

import android.content.Context;
import android.util.TypedValue;

/** dp to px by the display metrics. */
public final class ResourceUtil {
    private ResourceUtil() { }

    public static int getDpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getDpToPx(Context context, int dp) {
        return getDpToPx(context, (float) dp);
    }
}
