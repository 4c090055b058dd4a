package com.talverex.salepoison.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** Whether another app is installed, and opening it when it is. */
public final class AppInstallChecker {
    private AppInstallChecker() { }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the app's launcher screen; false when it is not installed or has none. */
    public static boolean openIfInstalled(Context context, String packageName) {
        Intent launch = isAppInstalled(context, packageName)
                ? context.getPackageManager().getLaunchIntentForPackage(packageName) : null;
        if (launch == null) return false;
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
        return true;
    }
}
