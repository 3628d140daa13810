package at.cyvovio.laola1tv.config.cms.objects.contents;

import org.json.JSONObject;

/**
 * Implementation represents an external link in the L1TV CMS config
 */
public abstract class L1TVAbsExternalContentDef extends L1TVAbsContentDef
{
    private static final String URL = "url";

    private String targetUrl;

    L1TVAbsExternalContentDef(JSONObject jsonObject) {
        super(jsonObject);
        if(jsonObject != null)
        {
            this.targetUrl = jsonObject.optString(URL);
        }
    }

    /**
     * Returns the link this external object points to.
     * @return the link this external object points to.
     */
    public String getTargetUrl()
    {
        return this.targetUrl;
    }
}
