/*
 * Looks up this app's own PackageInfo and returns its version code or version name. When the
 * lookup fails, or the name is unset, the getters return 0 or "" instead of null.
 */
package com.talverex.salepoison.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** This app's installed version. */
public final class AppInfo {
    private AppInfo() { }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = info(context);
        // Reads the older int versionCode field, which is deprecated, hence the suppression above.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = info(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
