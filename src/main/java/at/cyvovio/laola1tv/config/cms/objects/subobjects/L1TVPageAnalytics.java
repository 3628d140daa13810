/*
 * Holds the four analytics identifiers for a page, filled in one of three ways: read from a JSON
 * object, derived from one page name, or passed in directly. Any field a constructor does not set
 * stays null.
 */
package at.cyvovio.laola1tv.config.cms.objects.subobjects;

import at.cyvovio.laola1tv.consts.L1TVLanguage;

import org.json.JSONObject;

public class L1TVPageAnalytics {

    private String oewa;
    private String ivw;
    private String comscore;
    private String googleAnalytics;

    public L1TVPageAnalytics(JSONObject analyticsObject) {
        if (analyticsObject != null) {
            this.oewa = analyticsObject.optString("oewa");
            this.ivw = analyticsObject.optString("ivw");
            this.comscore = analyticsObject.optString("comscore");
            this.googleAnalytics = analyticsObject.optString("googleanalytics");
        }
    }

    /**
     * For example, analyticsPage "search" gives comscore the fixed prefix plus ".search", ivw the
     * fixed path plus "/search/" and the upper-cased display language, and oewa with "search"
     * placed between a fixed path and suffix; googleAnalytics stays null.
     */
    public L1TVPageAnalytics(String analyticsPage) {
        this.oewa = "RedCont/Sport/Sportueberblick/cyvovio-tv/" + analyticsPage + "/cyvovio.tv";
        this.ivw = "cyvovio-tv/" + analyticsPage + "/" + L1TVLanguage.fromDisplayLanguage().toString().toUpperCase();
        this.comscore = "cyvovio-tv." + analyticsPage;
    }

    /**
     * The parameter order differs from the field order: oewa comes third.
     */
    public L1TVPageAnalytics(String comscore, String ivw, String oewa, String googleAnalytics) {
        this.oewa = oewa;
        this.ivw = ivw;
        this.comscore = comscore;
        this.googleAnalytics = googleAnalytics;
    }

    public String getOewa() {
        return oewa;
    }

    public String getIvw() {
        return ivw;
    }

    public String getComscore() {
        return comscore;
    }

    public String getGoogleAnalytics() {
        return googleAnalytics;
    }

}
