// Stand-in for Google Analytics (play-services-analytics), whose served 8.4.0 breaks beside current Play services: the members the app calls.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/** Makes trackers from a tracker configuration XML (ga_trackingId and the other ga_* values). */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics(context);
        return instance;
    }

    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            // Only ga_trackingId is read in this stub; other ga_* settings, such as
            // ga_autoActivityTracking, which the library applies to the tracker, are passed over.
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable tracker configuration " + configResId, e);
        }
        if (trackingId == null || trackingId.isEmpty()) {
            throw new IllegalArgumentException("tracker configuration has no ga_trackingId");
        }
        return new Tracker(trackingId);
    }
}
