package at.cyvovio.laola1tv.config.cms.objects.contents;

import org.json.JSONObject;

/**
 * Implementation represents an internal link in the L1TV CMS config
 * (link to video-page, with a duration)
 */
public class L1TVOnDemandContentDef extends L1TVAbsInternalContentDef
{
    private static final String DURATION = "duration";

    private String duration;

    public L1TVOnDemandContentDef(JSONObject jsonObject) {
        super(jsonObject);

        if (jsonObject != null)
        {
            this.duration = jsonObject.optString(DURATION);
        }
    }

    public String getDuration() {
        return duration;
    }
}
