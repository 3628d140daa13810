package at.cyvovio.laola1tv.config.cms.objects.contents;

import at.cyvovio.laola1tv.config.cms.objects.IL1TVTypeIdentifiedConfigObject;
import at.cyvovio.laola1tv.config.cms.objects.L1TVAbsConfigObjectDefinition;
import at.cyvovio.laola1tv.config.cms.types.L1TVContentType;

import org.json.JSONObject;

/**
 * general content-implementation
 */
public abstract class L1TVAbsContentDef extends L1TVAbsConfigObjectDefinition implements IL1TVTypeIdentifiedConfigObject
{

    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";
    private static final String IMAGE = "image";

    private L1TVContentType type;
    private String title;
    private String description;
    private String image;

    public L1TVAbsContentDef(JSONObject jsonObject) {
        super();
        if(jsonObject != null)
        {
            this.type = L1TVContentType.getContentTypeFromString(jsonObject.optString(TYPE));
            this.title = jsonObject.optString(TITLE);
            this.description = jsonObject.optString(DESCRIPTION);
            this.image = jsonObject.optString(IMAGE);
        }
    }

    /**
     * Returns the link representing the image.
     * @return link representing the image of the content.
     */
    public String getImage() {
        return this.image;
    }

    /**
     * Returns the text describing the content.
     * @return the text describing the content.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Returns the headline of the content.
     * @return headline of the content.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Returns the type of the content.
     * @return the type of the content.
     */
    public L1TVContentType getType() {
        return this.type;
    }
}
