package com.talverex.salepoison.util;

import android.content.Context;

import com.talverex.salepoison.helper.SharedPrefHelper;

/**
 * Remembers the ps_idx of the last push shown, one per slot, so that a push delivered again with the same
 * ps_idx is dropped (FcmService checks, FcmNotification saves).
 */
public final class PushIndexChecker {
    private static final String KEY_PREFIX = "push_index_";

    private PushIndexChecker() { }

    public static boolean isDuplicated(Context context, String psIdx, int slot) {
        if (psIdx == null || psIdx.isEmpty()) return false;
        return psIdx.equals(new SharedPrefHelper(context).getString(KEY_PREFIX + slot, null));
    }

    public static void saveIndex(Context context, String psIdx, int slot) {
        new SharedPrefHelper(context).putString(KEY_PREFIX + slot, psIdx);
    }
}
