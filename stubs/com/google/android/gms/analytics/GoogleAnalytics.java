/*
 * Stand-in for Google Analytics (play-services-analytics, not served): hands out trackers configured
 * from an XML resource (<string name="ga_trackingId">, <bool name="ga_anonymizeIp">).
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * @param configResId an XML resource holding the tracker settings
     */
    public Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker(null);
        try {
            XmlResourceParser parser = context.getResources().getXml(configResId);
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getAttributeValue(null, "name");
                } else if (event == XmlPullParser.TEXT && name != null) {
                    String text = parser.getText().trim();
                    if ("ga_trackingId".equals(name)) {
                        tracker = new Tracker(text);
                    } else if ("ga_anonymizeIp".equals(name)) {
                        tracker.setAnonymizeIp(Boolean.parseBoolean(text));
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
            parser.close();
        } catch (Exception e) {
            android.util.Log.w("GoogleAnalytics", "tracker config " + configResId + " unreadable: " + e.getMessage());
        }
        return tracker;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
