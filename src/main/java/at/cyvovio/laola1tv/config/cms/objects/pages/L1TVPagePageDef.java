/*
 * Generic configured page read from one JSON object. Plain fields come straight from string keys,
 * the analytics and advertisement sub-objects are wrapped in their own classes, and the container
 * array is turned into container definitions by a factory labelled with the page id. All parsing
 * happens once in the constructor, and the getters only return the stored results. A null
 * definition leaves every field null, including the analytics returned by getPageAnalytics.
 */
package at.cyvovio.laola1tv.config.cms.objects.pages;

import at.cyvovio.laola1tv.config.cms.objectfactories.L1TVContainerFactory;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVAbsContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.subobjects.L1TVPageAdvertisements;
import at.cyvovio.laola1tv.config.cms.objects.subobjects.L1TVPageAnalytics;

import java.util.List;

import org.json.JSONObject;

public class L1TVPagePageDef extends L1TVAbsPageDef {

    private final static String ANALYTICS = "analytics";
    private final static String ADVERTISEMENTS = "advertisement";
    private final static String CONTAINER = "container";
    private final static String TITLE = "title";
    private final static String IMADZONE = "imadzone";
    private final static String DESCRIPTION = "description";
    private final static String ID = "id";

    private String pageId;

    private String description;

    private String title;
    private String imadzone;

    private L1TVPageAnalytics analytics;
    private L1TVPageAdvertisements advertisements;
    private List<L1TVAbsContainerDef> containerList;


    /**
     * {
     * "analytics": {},
     * "advertisement": {},
     * "container": {
     * },
     * "id": "live",
     * "description": "description",
     * "title": "SID*100020",
     * "imadzone": "test"
     * }
     *
     * @param pageDef
     */
    public L1TVPagePageDef(JSONObject pageDef) {
        if (pageDef != null) {
            // optString returns an empty string for a missing key, so for a non-null definition
            // these four fields are never null.
            this.pageId = pageDef.optString(ID);
            this.title = pageDef.optString(TITLE);
            this.imadzone = pageDef.optString(IMADZONE);
            this.description = pageDef.optString(DESCRIPTION);

            // Both wrappers accept a null sub-object: analytics then keeps null values and
            // advertisements keeps empty arrays.
            this.analytics = new L1TVPageAnalytics(pageDef.optJSONObject(ANALYTICS));
            this.advertisements = new L1TVPageAdvertisements(pageDef.optJSONObject(ADVERTISEMENTS));

            // pageId cannot be null at this point, so String.valueOf passes it through unchanged
            // as the factory label.
            L1TVContainerFactory containerFactory = new L1TVContainerFactory(String.valueOf(pageId));
            containerList = containerFactory.createList(pageDef.optJSONArray(CONTAINER));

        }
    }

    /**
     * Returns list from all configured container
     *
     * @return
     */
    public List<L1TVAbsContainerDef> getContainerList() {
        return containerList;
    }

    public String getPageId() {
        return pageId;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return this.title;
    }

    public String getImadzone() {
        return imadzone;
    }

    public L1TVPageAdvertisements getAdvertisements() {
        return advertisements;
    }

    public L1TVPageAnalytics getPageAnalytics() {
        return analytics;
    }

}
