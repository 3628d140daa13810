/*
 * Notification entry that adds a tag and tag value pair to the shared item fields; both stay null
 * until their setters run.
 */
package at.cyvovio.laola1tv.config.cms.objects.notifications;

public class L1TVNotificationChannel extends L1TVNotificationItem {

    private String tag;
    private String tagValue;

    public String getTag() {
        return tag;
    }

    public String getTagValue() {
        return tagValue;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }
}
