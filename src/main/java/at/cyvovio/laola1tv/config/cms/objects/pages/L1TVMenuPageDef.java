/*
 * Channel menu page: a JSON array of menu entries becomes content definitions through a content
 * factory, while the analytics values are built from fixed strings instead of being read from
 * configuration.
 */
package at.cyvovio.laola1tv.config.cms.objects.pages;

import at.cyvovio.laola1tv.config.cms.objectfactories.L1TVContentFactory;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.subobjects.L1TVPageAnalytics;
import at.cyvovio.laola1tv.consts.L1TVLanguage;

import java.util.List;

import org.json.JSONArray;

public class L1TVMenuPageDef extends L1TVAbsPageDef {

    private List<L1TVAbsContentDef> menuItemList;

    public L1TVMenuPageDef(JSONArray def) {
        L1TVContentFactory contentListFactory = new L1TVContentFactory("Menu");
        // There is no null check here, so a null array goes straight to the factory.
        menuItemList = contentListFactory.createList(def);
    }

    public List<L1TVAbsContentDef> getMenuItemList() {
        return menuItemList;
    }

    public L1TVPageAnalytics getPageAnalytics() {
        // The arguments follow the constructor order comscore, ivw, oewa, googleAnalytics; the ivw
        // value ends with the current display language in upper case, which is read again on every
        // call.
        return new L1TVPageAnalytics(
                "cyvovio-tv.channelmenu",
                "cyvovio-tv/channelmenu/" + L1TVLanguage.fromDisplayLanguage().toString().toUpperCase(),
                "RedCont/Sport/Sportueberblick/cyvovio-tv/channelmenu/cyvovio.tv",
                "channelmenu"
        );
    }

}
