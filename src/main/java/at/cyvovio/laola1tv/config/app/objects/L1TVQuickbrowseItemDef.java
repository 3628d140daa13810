/*
 * One entry of the quickbrowse drawer as the app config lists it: type (0 section, 1 item,
 * 10 channel list), the title key (a string resource name or plain text) and the icon key
 * (a drawable resource name).
 */
package at.cyvovio.laola1tv.config.app.objects;

public class L1TVQuickbrowseItemDef {

    public static final int TYPE_SECTION = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_CHANNELS = 10;

    private int type;
    private String titleKey;
    private String iconKey;

    public int getType() {
        return type;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public String getIconKey() {
        return iconKey;
    }
}
