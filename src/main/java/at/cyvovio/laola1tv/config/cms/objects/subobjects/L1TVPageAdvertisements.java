/*
 * Turns the advertisement JSON object into two string arrays, one per key, copied element by
 * element. Missing keys or a null object give empty arrays, so the getters never return null.
 */
package at.cyvovio.laola1tv.config.cms.objects.subobjects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class L1TVPageAdvertisements {

    private final static String SUPERBANNER = "superbanner";
    private final static String CONTENTAD = "contentad";

    private String[] superBanners = new String[0];
    private String[] contentAds = new String[0];

    public L1TVPageAdvertisements(JSONObject adObject) {
        if (adObject != null) {
            superBanners = getStringArray(adObject.optJSONArray(SUPERBANNER));
            contentAds = getStringArray(adObject.optJSONArray(CONTENTAD));
        }
    }

    /**
     * The result has the same length as the JSON array. An element that getString rejects leaves
     * null in its slot and the loop goes on, so a three-element array whose second entry fails
     * yields a, null, c.
     */
    private String[] getStringArray(JSONArray stringArray) {
        String[] resultArray = new String[0];
        if (stringArray != null) {
            resultArray = new String[stringArray.length()];
            for (int i = 0; i < stringArray.length(); i++) {
                try {
                    resultArray[i] = stringArray.getString(i);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultArray;
    }

    public String[] getSuperBanners() {
        return superBanners;
    }

    public String[] getContentAds() {
        return contentAds;
    }
}
