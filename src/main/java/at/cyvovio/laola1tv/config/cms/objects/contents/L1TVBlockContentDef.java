/*
 * Block content linking to a page, either parsed from JSON or built for a bare page id.
 */
package at.cyvovio.laola1tv.config.cms.objects.contents;

import at.cyvovio.laola1tv.config.cms.types.L1TVContentType;
import at.cyvovio.laola1tv.config.cms.types.L1TVPageType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation represents an internal link in the L1TV CMS config
 * (content representing a block)
 */
public class L1TVBlockContentDef extends L1TVAbsInternalContentDef
{
    public L1TVBlockContentDef(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Puts BLOCK as both type and page type, plus the given page, into a fresh JSON object. It
     * then runs the normal constructor, so title, description, image and logos come out empty.
     */
    public static L1TVBlockContentDef createEmptyBlockContent(String pageId) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(TYPE, L1TVContentType.BLOCK.toString());
        jsonObject.put(PAGETYPE, L1TVPageType.BLOCK.toString());
        jsonObject.put(PAGE, pageId);

        return new L1TVBlockContentDef(jsonObject);
    }
}
