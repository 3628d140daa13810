/*
 * Header container that also parses a schedule array into content definitions, using the same
 * factory as its main content.
 */
package at.cyvovio.laola1tv.config.cms.objects.container;

import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implementation represents a header in our cms-config.
 */
public class L1TVHeaderContainerDef extends L1TVAbsContainerDef
{
    private static final String SCHEDULE = "schedule";

    /**
     * Starts empty so null JSON leaves an empty list rather than null; with JSON it is replaced by
     * whatever the factory returns.
     */
    private List<L1TVAbsContentDef> schedule = new ArrayList<>();

    public L1TVHeaderContainerDef(JSONObject jsonObject)
    {
        super(jsonObject);

        if (jsonObject != null)
        {
            this.schedule = this.getContentFactory().createList(jsonObject.optJSONArray(SCHEDULE));
        }
    }

    public List<L1TVAbsContentDef> getSchedule() {
        return schedule;
    }


}
