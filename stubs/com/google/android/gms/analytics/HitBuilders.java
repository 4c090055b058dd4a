// Stand-in for Google Analytics (play-services-analytics), whose served 8.4.0 breaks beside current Play services: the members the app calls.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/** Hit parameter maps. */
public class HitBuilders {
    public static class ScreenViewBuilder {
        private final Map<String, String> map = new LinkedHashMap<>();

        public ScreenViewBuilder() {
            map.put("&t", "screenview");
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(map);
        }
    }
}
