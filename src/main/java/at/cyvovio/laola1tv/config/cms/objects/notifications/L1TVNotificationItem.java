/*
 * Common fields of the push-notification settings entries read from the push config:
 * title, icon URL and the view type (0 = section holding sub items, otherwise a channel).
 */
package at.cyvovio.laola1tv.config.cms.objects.notifications;

public class L1TVNotificationItem {

    private String title;
    private String icon;
    private int viewType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
