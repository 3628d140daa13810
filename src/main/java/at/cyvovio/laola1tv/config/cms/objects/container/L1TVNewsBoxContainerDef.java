package at.cyvovio.laola1tv.config.cms.objects.container;

import org.json.JSONObject;

/**
 * Implementation represents a newspage in our cms-config.
 */
public class L1TVNewsBoxContainerDef extends L1TVAbsContainerDef
{
    public L1TVNewsBoxContainerDef(JSONObject jsonObject) {
        super(jsonObject);
    }
}
