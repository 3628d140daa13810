/*
 * Reads named string-to-string maps from the XML resource R.xml.maps and hands them out by name.
 * The resource is parsed once, lazily on the first getMap call, into mMaps; a new instance, and so
 * a fresh parse, is made only when getInstance receives a different Context object. Each map keeps
 * its entries in document order.
 */
package at.elralix.misc;

import android.content.Context;
import android.content.res.XmlResourceParser;

import at.elralix.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class L1Maps {

    private static L1Maps mInstance;
    private Context mContext;
    private Map<String, LinkedHashMap<String, String>> mMaps;

    private L1Maps(Context context) {
        mContext = context;
    }

    public static L1Maps getInstance(Context context) {
        // Compares Context references, so passing another Context object discards the maps parsed
        // by the previous instance.
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new L1Maps(context);
        }
        return mInstance;
    }

    public LinkedHashMap<String, String> getMap(String mapName) {
        try {
            if (mMaps == null) {
                parseMaps();
            }
            // An unknown name yields a new empty map rather than null; a found map is the cached
            // object itself, so changes to it persist.
            return mMaps.get(mapName) == null ? new LinkedHashMap<String, String>() : mMaps.get(mapName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LinkedHashMap<>();

    }

    private void parseMaps() {
        try {
            String mapName = null;
            LinkedHashMap<String, String> currentMap = null;

            String currentKey = null;
            String currentValue = null;

            // Assigned before parsing, so if parsing throws, whatever maps were collected stay and
            // getMap does not parse again.
            mMaps = new HashMap<>();

            XmlResourceParser xrp = mContext.getResources().getXml(R.xml.maps);
            try {
            int event = xrp.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (xrp.getName().equals("map")) {
                            currentMap = new LinkedHashMap<>();
                            // A map without a name attribute is parsed but never stored, because
                            // the map end tag requires mapName.
                            mapName = xrp.getAttributeValue(null, "name");
                        } else if (xrp.getName().equals("entry")) {
                            currentKey = xrp.getAttributeValue(null, "key");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xrp.getName().equals("entry") && currentMap != null && currentKey != null) {
                            // An entry with no text stores null; a repeated key overwrites the
                            // value but keeps its first position. For example, map a holding entry
                            // key k with text v gives a mapped to {k=v}.
                            currentMap.put(currentKey, currentValue);
                            currentKey = null;
                            currentValue = null;
                        } else if (xrp.getName().equals("map") && currentMap != null && mapName != null) {
                            mMaps.put(mapName, currentMap);
                            mapName = null;
                            currentMap = null;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if (currentKey != null) {
                            currentValue = xrp.getText();
                        }
                        break;
                    default:
                        break;
                }
                event = xrp.next();
            }
            } finally {
                xrp.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
