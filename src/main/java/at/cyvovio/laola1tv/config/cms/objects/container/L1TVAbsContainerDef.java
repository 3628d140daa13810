/*
 * Base for CMS container objects. The constructor reads the id, type, title, description, icon,
 * background, page and page type from one JSON object. It then builds a content factory keyed by
 * the container id and turns the content array into content definitions. When a page is given, a
 * block content pointing at that page is appended after the parsed items. Banner id and ad type
 * are not parsed from the JSON; callers set them afterwards.
 */
package at.cyvovio.laola1tv.config.cms.objects.container;

import at.cyvovio.laola1tv.advertisments.advantage.L1TVAdvantageAd;
import at.cyvovio.laola1tv.config.cms.objectfactories.L1TVContentFactory;
import at.cyvovio.laola1tv.config.cms.objects.IL1TVTypeIdentifiedConfigObject;
import at.cyvovio.laola1tv.config.cms.objects.L1TVAbsConfigObjectDefinition;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVBlockContentDef;
import at.cyvovio.laola1tv.config.cms.types.L1TVContainerType;
import at.cyvovio.laola1tv.config.cms.types.L1TVPageType;
import at.cyvovio.laola1tv.utils.L1TVAdUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation represents a container-object in our cms-config.
 * Parses the container's content from the CMS JSON structure.
 */
public abstract class L1TVAbsContainerDef extends L1TVAbsConfigObjectDefinition implements IL1TVTypeIdentifiedConfigObject
{
    private static final String ID = "id";
    private static final String PAGE = "page";
    private static final String CONTENT = "content";

    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";
    private static final String ICON = "icon";
    private static final String BACKGROUND = "background";

    private static final String PAGETYPE = "pagetype";


    /**
     * Created in the constructor only when JSON is present, so it is null for a container built
     * from null; subclasses reach it through getContentFactory to parse further arrays.
     */
    private L1TVContentFactory contentFactory;

    private String containerId;
    private L1TVContainerType type;
    private String title;
    private String description;
    private String icon;
    private String background;

    private String page;
    private L1TVPageType pageType;

    private List<L1TVAbsContentDef> contentList;

    /**
     * Creates a new instance based on the CMS JSON-config.
     *
     * @param jsonObject objects which represents this metadata container
     */
    public L1TVAbsContainerDef(JSONObject jsonObject) {
        super();

        // With null input every field stays null, including contentList and contentFactory, so the
        // getters then return null.
        if (jsonObject != null)
        {
            // optString yields an empty string for a missing key, so these string fields are not
            // null whenever JSON was given.
            this.containerId = jsonObject.optString(ID);
            this.type = L1TVContainerType.getContainerTypeFromString(jsonObject.optString(TYPE));

            this.title = jsonObject.optString(TITLE);
            this.description = jsonObject.optString(DESCRIPTION);

            this.icon = jsonObject.optString(ICON);
            this.background = jsonObject.optString(BACKGROUND);

            this.page = jsonObject.optString(PAGE);

            this.pageType = L1TVPageType.getPageTypeFromString(jsonObject.optString(PAGETYPE));

            // The factory must exist before the content list is built, and subclasses reuse it
            // after this constructor returns.
            this.contentFactory = new L1TVContentFactory(String.valueOf(containerId));
            this.contentList = this.contentFactory.createList(jsonObject.optJSONArray(CONTENT));

            // page is empty when the key is absent. Only a non-empty page adds the synthetic
            // block, and because this runs after createList the block always sits after the parsed
            // content.
            if (!this.page.isEmpty()) {
                addBlockContentToContentList(this.page);
            }
        }
    }

    /**
     * Asks L1TVBlockContentDef for a block pointing at the given page. If that throws
     * JSONException, the trace is printed and the list keeps only the parsed items.
     */
    private void addBlockContentToContentList(String page) {
        try {
            this.contentList.add(L1TVBlockContentDef.createEmptyBlockContent(page));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the background link of the container.
     * @return the background link of the container.
     */
    public String getBackground() {
        return this.background;
    }

    public List<L1TVAbsContentDef> getContentList() {
        return this.contentList;
    }

    public L1TVContainerType getType() {
        return this.type;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Returns this container's generated content Factory.
     * @return this container's generated content Factory.
     */
    L1TVContentFactory getContentFactory() {
        return contentFactory;
    }

    public String getIcon() {
        return this.icon;
    }

    /**
     * Returns the page identifier of this container.
     * @return the page identifier of this container
     */
    public String getPage() {
        return this.page;
    }

    public L1TVPageType getPageType() {
        return this.pageType;
    }


    private L1TVAdvantageAd advantageAd;
    /**
     * Banner id and ad type are not read from the JSON and stay null until their setters are
     * called.
     */
    private String bannerId;
    private L1TVAdUtils.AdType adType;

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public L1TVAdUtils.AdType getAdType() {
        return adType;
    }

    public void setAdType(L1TVAdUtils.AdType adType) {
        this.adType = adType;
    }
}
