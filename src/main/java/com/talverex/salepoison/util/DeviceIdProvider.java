/*
 * Makes a random UUID on the first request and stores its text in a separate preferences file.
 * Every later call parses and returns that same stored value, for as long as the file keeps it.
 */
package com.talverex.salepoison.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A per-install device id: made once, then kept in its own preferences file. */
public class DeviceIdProvider {
    private static final String PREFS = "device_id";
    private static final String KEY = "uuid";

    private final SharedPreferences prefs;

    public DeviceIdProvider(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Being synchronized stops two threads sharing this provider from each making and storing a
     * different id on first use. apply() updates the in-memory copy at once, so the next read sees
     * the new id.
     */
    public synchronized UUID getDeviceId() {
        String stored = prefs.getString(KEY, null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, stored).apply();
        }
        return UUID.fromString(stored);
    }

    public UUID getUuid() {
        return getDeviceId();
    }
}
