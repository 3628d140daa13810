/*
 * Internal link content that adds nothing to the inherited page, type and logo parsing.
 */
package at.cyvovio.laola1tv.config.cms.objects.contents;

import org.json.JSONObject;

public class L1TVSocialContentDef extends L1TVAbsInternalContentDef
{
    public L1TVSocialContentDef(JSONObject jsonObject) {
        super(jsonObject);
    }
}
