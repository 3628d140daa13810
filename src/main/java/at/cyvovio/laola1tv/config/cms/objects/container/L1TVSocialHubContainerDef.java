package at.cyvovio.laola1tv.config.cms.objects.container;

import org.json.JSONObject;

/**
 * Implementation represents a domain-selection(socialhub) in our cms-config.
 */
public class L1TVSocialHubContainerDef extends L1TVAbsContainerDef
{
    public L1TVSocialHubContainerDef(JSONObject jsonObject)
    {
        super(jsonObject);
    }
}
