/*
 * News link whose target page id always gets "?mobile" appended, so an empty page gives "?mobile".
 */
package at.cyvovio.laola1tv.config.cms.objects.contents;

import org.json.JSONObject;

public class L1TVNewsContentDef extends L1TVAbsInternalContentDef
{
    public L1TVNewsContentDef(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public String getTargetPageId()
    {
        return super.getTargetPageId()+"?mobile";
    }
}
