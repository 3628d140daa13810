package at.cyvovio.laola1tv.config.cms.objects.contents;

import org.json.JSONObject;

/**
 * Implementation represents an external link in the L1TV CMS config
 * (a link to an external page)
 */
public class L1TVExternalContentDef extends L1TVAbsExternalContentDef
{
    public L1TVExternalContentDef(JSONObject jsonObject) {
        super(jsonObject);
    }
}
