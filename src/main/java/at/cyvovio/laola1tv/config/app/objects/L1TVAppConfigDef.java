/*
 * The app config read by L1TVAppConfigClient (Gson):
 * {"quickbrowseItems":[{type,titleKey,iconKey}], "startPages":[{pageType,pageId,tabTitle,tabIcon}],
 *  "misc":{"support":..,"agb":..,"impressum":..,"l1_privacy":..,"ivw_privacy":..,"serverTimestamp":..}}
 */
package at.cyvovio.laola1tv.config.app.objects;

import java.util.Map;

public class L1TVAppConfigDef {

    private L1TVQuickbrowseItemDef[] quickbrowseItems;
    private L1TVTabContentItemDef[] startPages;
    private Map<String, String> misc;

    public L1TVQuickbrowseItemDef[] getQuickbrowseItems() {
        return quickbrowseItems;
    }

    public L1TVTabContentItemDef[] getStartPages() {
        return startPages;
    }

    /**
     * @return the misc value (mostly a URL) for the key, or null if the config has none
     */
    public String getMiscByKey(String key) {
        if (misc != null && key != null) {
            return misc.get(key);
        }
        return null;
    }
}
