/*
 * One start page (a tab of the main screen) as the app config lists it: the CMS page type and id,
 * and the tab title and icon keys (resource names, or plain text for the title).
 */
package at.cyvovio.laola1tv.config.app.objects;

public class L1TVTabContentItemDef {

    private String pageType;
    private String pageId;
    private String tabTitle;
    private String tabIcon;

    public String getPageType() {
        return pageType;
    }

    public String getPageId() {
        return pageId;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public String getTabIcon() {
        return tabIcon;
    }
}
