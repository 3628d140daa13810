package at.cyvovio.laola1tv.config.cms.objects.container;

import org.json.JSONObject;

/**
 * Implementation represents an automated-container-object in our cms-config.
 */
public class L1TVAutomatedContainerDef extends L1TVAbsContainerDef
{
    public L1TVAutomatedContainerDef(JSONObject jsonObject)
    {
        super(jsonObject);
    }

}
