/*
 * Static helpers that pass a tag and message to android.util.Log at one of five levels, doing
 * nothing unless BuildConfig.DEBUG is true; String.valueOf turns a null message into the text null
 * before it is logged.
 */
package com.talverex.salepoison.version2.util;

import android.util.Log;

import com.talverex.salepoison.BuildConfig;

/** Log wrapper: writes only in debug builds. */
public final class DLog {
    private DLog() { }

    public static void v(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.e(tag, String.valueOf(msg));
    }
}
