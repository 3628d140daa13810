/*
 * Live schedule page built from a JSON object that holds two arrays, one for scheduled streams and
 * one for editorial items, both turned into content lists by the same factory. A null definition
 * leaves both lists null.
 */
package at.cyvovio.laola1tv.config.cms.objects.pages;

import at.cyvovio.laola1tv.config.cms.objectfactories.L1TVContentFactory;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.subobjects.L1TVPageAnalytics;

import java.util.List;

import org.json.JSONObject;

public class L1TVLiveSchedulePageDef extends L1TVAbsPageDef {

    private final static String SCHEDULE = "schedule";
    private final static String EDITORIAL = "editorial";

    private L1TVContentFactory contentFactory;

    private List<L1TVAbsContentDef> liveStreamList;
    private List<L1TVAbsContentDef> editorialList;

    public L1TVLiveSchedulePageDef(JSONObject scheduleDef) {
        if (scheduleDef != null) {
            // The factory is created only when a definition exists, and the same instance handles
            // both arrays.
            contentFactory = new L1TVContentFactory("Live-Schedule");
            liveStreamList = contentFactory.createList(scheduleDef.optJSONArray(SCHEDULE));
            editorialList = contentFactory.createList(scheduleDef.optJSONArray(EDITORIAL));
        }
    }

    public List<L1TVAbsContentDef> getEditorialList() {
        return editorialList;
    }

    public List<L1TVAbsContentDef> getLiveStreamList() {
        return liveStreamList;
    }

    /**
     * This page carries no analytics data, so callers always get null.
     */
    public L1TVPageAnalytics getPageAnalytics() {
        return null;
    }
}
