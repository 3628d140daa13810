package at.cyvovio.laola1tv.config.cms.objects.container;

import org.json.JSONObject;

/**
 * Implementation represents a video page in our cms-config.
 */
public class L1TVPlayerHeaderContainerDef extends L1TVAbsContainerDef
{
    public L1TVPlayerHeaderContainerDef(JSONObject jsonObject)
    {
        super(jsonObject);
    }

}
