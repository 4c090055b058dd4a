/*
 * Gathers the carrier name, manufacturer, model and Android release string. The last three come
 * straight from the Build constants, and the carrier name comes from TelephonyManager.
 */
package com.talverex.salepoison.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/** What the server is told about the device. */
public final class DeviceInfo {
    private DeviceInfo() { }

    /** The carrier's name, "" without one. */
    public static String getService(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or a null operator name both end as "" below.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getMaker() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }
}
