/*
 * Maps the type string of each content JSON to one of seven content definition classes, one class
 * per content enum value: on-demand, live stream, channel, player, block, social and news. Any
 * other value throws, which createList logs with the container id and one-based position before
 * skipping the entry. The container id passed to the constructor serves only as that log label.
 */
package at.cyvovio.laola1tv.config.cms.objectfactories;

import at.cyvovio.laola1tv.config.cms.exception.L1TVTypeException;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVBlockContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVChannelContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVLiveStreamContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVNewsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVOnDemandContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVPlayerContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVSocialContentDef;
import at.cyvovio.laola1tv.config.cms.types.L1TVContentType;
import at.cyvovio.laola1tv.utils.L1TVLog;

import org.json.JSONObject;

public class L1TVContentFactory extends L1TVAbsConfigObjectFactory<L1TVAbsContentDef>
{
    public L1TVContentFactory(String containerId)
    {
        super(containerId);
    }


    //------------------------------------------------------------------------------------------------------------------

    @Override
    protected L1TVAbsContentDef create(String type, JSONObject json) throws L1TVTypeException
    {
        // Any enum value not matched by the branches below ends in the L1TVTypeException of the
        // final branch.
        L1TVContentType contentType = L1TVContentType.getContentTypeFromString(type);

        if (contentType == L1TVContentType.ONDEMAND)
        {
            return new L1TVOnDemandContentDef(json);
        }
        else if (contentType == L1TVContentType.LIVESTREAM)
        {
            return new L1TVLiveStreamContentDef(json);
        }
        else if (contentType == L1TVContentType.CHANNEL)
        {
            return new L1TVChannelContentDef(json);
        }
        else if (contentType == L1TVContentType.PLAYER)
        {
            return new L1TVPlayerContentDef(json);
        }
        else if (contentType == L1TVContentType.BLOCK)
        {
            return new L1TVBlockContentDef(json);
        }
        else if (contentType == L1TVContentType.SOCIAL)
        {
            return new L1TVSocialContentDef(json);
        }
        else if (contentType == L1TVContentType.NEWS)
        {
            return new L1TVNewsContentDef(json);
        }
        else
        {
            // The raw type string is kept in the message so the log shows the unmatched value.
            throw new L1TVTypeException("Content of type " + type + " is not defined");
        }
    }

    @Override
    public void typeExceptionLog(L1TVTypeException e, int i)
    {
        // Produces, for example, "Container Id = c7, Content Nr. 1: Content of type x is not
        // defined" for the first array element.
        String text = "Container Id = " + mLogId + ", " + getConfigObjectName() + " Nr. " + (i + 1) + ": " + e.getMessage();
        L1TVLog.e(getClass().getSimpleName(), text);
    }

    @Override
    protected String getConfigObjectName()
    {
        // Also completes the base class's null-JSON message: "…needed to build the Content is
        // NULL".
        return "Content";
    }
}
