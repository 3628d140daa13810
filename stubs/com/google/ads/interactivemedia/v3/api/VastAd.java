/* Stand-in for the Google IMA SDK v3 (com.google.ads.interactivemedia.v3, not served): only what the project calls, written from its callers. */
package com.google.ads.interactivemedia.v3.api;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The first ad of a VAST document: its linear media file, click-through, impression and tracking URLs, or a wrapper. */
final class VastAd {
    String wrapperUrl;
    String mediaFileUrl;
    String clickThroughUrl;
    long durationMs = -1;
    final List<String> impressionUrls = new ArrayList<>();
    final Map<String, List<String>> trackingUrls = new HashMap<>();

    static VastAd parse(String xml) throws AdError {
        VastAd ad = new VastAd();
        boolean sawAd = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            String trackingEvent = null;
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("Ad".equals(name)) {
                    if (sawAd) {
                        break;
                    }
                    sawAd = true;
                } else if ("VASTAdTagURI".equals(name)) {
                    ad.wrapperUrl = text(parser);
                } else if ("MediaFile".equals(name)) {
                    if (ad.mediaFileUrl == null) {
                        ad.mediaFileUrl = text(parser);
                    }
                } else if ("ClickThrough".equals(name)) {
                    ad.clickThroughUrl = text(parser);
                } else if ("Impression".equals(name)) {
                    String url = text(parser);
                    if (url != null) {
                        ad.impressionUrls.add(url);
                    }
                } else if ("Tracking".equals(name)) {
                    trackingEvent = parser.getAttributeValue(null, "event");
                    String url = text(parser);
                    if (trackingEvent != null && url != null) {
                        List<String> urls = ad.trackingUrls.get(trackingEvent);
                        if (urls == null) {
                            urls = new ArrayList<>();
                            ad.trackingUrls.put(trackingEvent, urls);
                        }
                        urls.add(url);
                    }
                } else if ("Duration".equals(name)) {
                    ad.durationMs = parseDuration(text(parser));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_MALFORMED_RESPONSE, "malformed VAST: " + e.getMessage());
        }
        if (!sawAd) {
            throw new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_EMPTY_RESPONSE, "VAST response holds no ad");
        }
        return ad;
    }

    private static String text(XmlPullParser parser) throws XmlPullParserException, IOException {
        String text = parser.nextText();
        if (text == null) {
            return null;
        }
        text = text.trim();
        return text.isEmpty() ? null : text;
    }

    /** "HH:MM:SS[.mmm]" in milliseconds, or -1. */
    private static long parseDuration(String value) {
        if (value == null) {
            return -1;
        }
        String[] parts = value.split(":");
        if (parts.length != 3) {
            return -1;
        }
        try {
            return (long) ((Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2])) * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
