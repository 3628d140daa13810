/*
 * Container that, besides the shared fields, reads a page count from a nested paging object.
 */
package at.cyvovio.laola1tv.config.cms.objects.container;

import org.json.JSONObject;

/**
 * Implementation represents a block-page property in our cms-config.
 */
public class L1TVBlockContentContainerDef extends L1TVAbsContainerDef
{
    private static final String PAGING = "paging";
    private static final String PAGECOUNT = "pagecount";

    /**
     * Stays 0 when paging is absent or the JSON is null; optInt also gives 0 when pagecount is
     * missing or not numeric.
     */
    private int pageCount;

    public L1TVBlockContentContainerDef(JSONObject jsonObject)
    {
        super(jsonObject);

        if (jsonObject != null)
        {
            JSONObject pagingObject = jsonObject.optJSONObject(PAGING);
            if (pagingObject != null)
            {
                pageCount = pagingObject.optInt(PAGECOUNT);
            }
        }
    }

    public int getPageCount()
    {
        return pageCount;
    }
}
