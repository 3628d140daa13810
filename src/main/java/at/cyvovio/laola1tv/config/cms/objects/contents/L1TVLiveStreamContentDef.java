/*
 * Internal link to an event page that adds a live flag, a scheduled time and a sports string to
 * the inherited link fields.
 */
package at.cyvovio.laola1tv.config.cms.objects.contents;

import at.cyvovio.laola1tv.utils.L1TVDateUtils;

import java.util.Date;

import org.json.JSONObject;

/**
 * Implementation represents an internal link in the L1TV CMS config
 * (link to event page. needs information about live/not-live/timestamp)
 */
public class L1TVLiveStreamContentDef extends L1TVAbsInternalContentDef
{
    private static final String LIVE = "live";
    private static final String SCHEDULED = "scheduled";
    private static final String SPORTS = "sports";

    private boolean live;
    private Date scheduledFor;
    private String sports;


    public L1TVLiveStreamContentDef(JSONObject jsonObject) {
        super(jsonObject);

        if(jsonObject != null)
        {
            // optBoolean gives false for a missing live key. The scheduled string, empty when
            // absent, is converted by L1TVDateUtils, and sports becomes empty when absent.
            this.live = jsonObject.optBoolean(LIVE);
            this.scheduledFor = L1TVDateUtils.convertDateStringToDate(jsonObject.optString(SCHEDULED));
            this.sports = jsonObject.optString(SPORTS);
        }
    }

    public Date getScheduledFor() {
        return scheduledFor;
    }

    public boolean isLive() {
        return live;
    }


    public String getSports() {
        return sports;
    }


}
