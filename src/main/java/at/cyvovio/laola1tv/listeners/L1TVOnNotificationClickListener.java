/*
 * Callback for when a notification group is selected, passing the selected notification item along
 * with its group view.
 */
package at.cyvovio.laola1tv.listeners;

import at.cyvovio.laola1tv.config.cms.objects.notifications.L1TVNotificationItem;
import at.cyvovio.laola1tv.ui.notifications.L1TVNotificationGroupView;

public interface L1TVOnNotificationClickListener
{
        void onNotificationGroupSelected(L1TVNotificationItem pNotificationItem, L1TVNotificationGroupView pNotificationGroupView);
}
