/*
 * Notification entry that groups child items; because children are typed as the common base, a
 * child may itself be a section, which forms a tree.
 */
package at.cyvovio.laola1tv.config.cms.objects.notifications;

import java.util.List;

public class L1TVNotificationSection extends L1TVNotificationItem {

    private List<L1TVNotificationItem> subNotificationItems;

    public List<L1TVNotificationItem> getSubNotificationItems() {
        return subNotificationItems;
    }

    public void setSubNotificationItems(List<L1TVNotificationItem> subNotificationItems) {
        this.subNotificationItems = subNotificationItems;
    }

}
