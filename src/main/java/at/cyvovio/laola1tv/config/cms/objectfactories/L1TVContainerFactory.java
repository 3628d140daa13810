/*
 * Maps the type string of each container JSON to one of six container definition classes, several
 * enum values sharing a class: AUTOMATED, EDITORIAL, MOSTVIEWEDWEEKLY and SPECIAL build an
 * automated definition, HEADER, CHANNELHEADER and SPORTHEADER a header definition, and
 * PLAYERHEADER and EVENTHEADER a player header definition. Any other value throws, which
 * createList logs with the page id and one-based position before skipping the entry. The page id
 * passed to the constructor serves only as that log label.
 */
package at.cyvovio.laola1tv.config.cms.objectfactories;

import at.cyvovio.laola1tv.config.cms.exception.L1TVTypeException;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVAbsContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVAutomatedContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVBlockContentContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVHeaderContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVNewsBoxContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVPlayerHeaderContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVSocialHubContainerDef;
import at.cyvovio.laola1tv.config.cms.types.L1TVContainerType;
import at.cyvovio.laola1tv.utils.L1TVLog;

import org.json.JSONObject;

public class L1TVContainerFactory extends L1TVAbsConfigObjectFactory<L1TVAbsContainerDef>
{
    public L1TVContainerFactory(String pageId)
    {
        super(pageId);
    }


    //------------------------------------------------------------------------------------------------------------------

    @Override
    protected L1TVAbsContainerDef create(String type, JSONObject json) throws L1TVTypeException
    {
        // Any enum value not listed in the branches below ends in the L1TVTypeException of the
        // final branch.
        L1TVContainerType containerType = L1TVContainerType.getContainerTypeFromString(type);


        if (containerType == L1TVContainerType.AUTOMATED
         || containerType == L1TVContainerType.EDITORIAL
         || containerType == L1TVContainerType.MOSTVIEWEDWEEKLY
         || containerType == L1TVContainerType.SPECIAL)
        {
            // The whole JSON object goes to the definition, whose constructor reads its own
            // fields.
            return new L1TVAutomatedContainerDef(json);
        }
        else if (containerType == L1TVContainerType.HEADER
              || containerType == L1TVContainerType.CHANNELHEADER
              || containerType == L1TVContainerType.SPORTHEADER)
        {
            return new L1TVHeaderContainerDef(json);
        }
        else if (containerType == L1TVContainerType.PLAYERHEADER ||
                 containerType == L1TVContainerType.EVENTHEADER)
        {
            return new L1TVPlayerHeaderContainerDef(json);
        }
        else if (containerType == L1TVContainerType.BLOCKCONTENT)
        {
            return new L1TVBlockContentContainerDef(json);
        }
        else if (containerType == L1TVContainerType.SOCIALHUB)
        {
            return new L1TVSocialHubContainerDef(json);
        }
        else if (containerType == L1TVContainerType.NEWSBOX)
        {
            return new L1TVNewsBoxContainerDef(json);
        }
        else
        {
            // The message carries the raw type string, so the log shows exactly what the JSON
            // contained.
            throw new L1TVTypeException("Container of type " + type + " is not defined");
        }
    }

    @Override
    public void typeExceptionLog(L1TVTypeException e, int i)
    {
        // Produces, for example, "Page Id = p1, Container Nr. 3: Container of type x is not
        // defined" for the third array element.
        String text = "Page Id = " + mLogId + ", " + getConfigObjectName() + " Nr. " + (i + 1) + ": " + e.getMessage();
        L1TVLog.e(getClass().getSimpleName(), text);
    }

    @Override
    protected String getConfigObjectName()
    {
        // Also completes the base class's null-JSON message: "…needed to build the Container is
        // NULL".
        return "Container";
    }
}
