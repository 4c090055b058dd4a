// Stand-in for Google Analytics (play-services-analytics), whose served 8.4.0 breaks beside current Play services: the members the app calls.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One property's tracker. A hit gets the tracking id and the current screen name (&cd), as the library
 * adds them; with no analytics service to send to, the hit is written to the log.
 */
public class Tracker {
    private final Map<String, String> params = new LinkedHashMap<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public synchronized void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> all = new LinkedHashMap<>(params);
        all.putAll(hit);
        Log.i("GAv4", "hit " + all);
    }
}
