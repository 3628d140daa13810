package at.cyvovio.laola1tv.config.cms.objects.contents;

import at.cyvovio.laola1tv.config.cms.objectfactories.L1TVContentFactory;

import java.util.List;

import org.json.JSONObject;

/**
 * Implementation represents an internal link in the L1TV CMS config
 * (a channel-page. a channel has a realtype & is essentially a container of~ sub-channels)
 */
public class L1TVChannelContentDef extends L1TVAbsInternalContentDef
{
    private static final String LOGO = "logo";
    private static final String CHILDREN = "children";
    private static final String REALTYPE = "realtype";

    private String logo;
    private List<L1TVAbsContentDef> childChannelList;

    private String realtype;

    public L1TVChannelContentDef(JSONObject jsonObject) {
        super(jsonObject);

        if (jsonObject != null)
        {
            this.logo = jsonObject.optString(LOGO);
            this.childChannelList = new L1TVContentFactory(this.getType().name()).createList(jsonObject.optJSONArray(CHILDREN));
            this.realtype = jsonObject.optString(REALTYPE);
        }
    }

    /**
     * Returns the logo link of this channel-object.
     * @return the logo link of this channel-object.
     */
    public String getLogo() {
        return logo;
    }

    /**
     * Returns the sub-channels of this object.
     * @return the sub-channels of this object.
     */
    public List<L1TVAbsContentDef> getChildChannelList() {
        return childChannelList;
    }

    /**
     * Returns the realtype of this channel.
     * @return the realtype of this channel
     */
    public String getRealtype() {
        return realtype;
    }
}
