/*
 * Converts a JSON array of objects, each mapping a name to an array of notification entries, into
 * an insertion-ordered map from name to parsed item list. Each entry is routed by its viewType: 0
 * or missing builds a section, whose optional subNotificationItems go back through the same
 * routing, so sections can nest; any other value builds a channel. Missing or JSON-null text
 * fields become empty strings.
 */
package at.cyvovio.laola1tv.config.cms.deserializers;

import at.cyvovio.laola1tv.config.cms.objects.notifications.L1TVNotificationChannel;
import at.cyvovio.laola1tv.config.cms.objects.notifications.L1TVNotificationItem;
import at.cyvovio.laola1tv.config.cms.objects.notifications.L1TVNotificationSection;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class L1TVNotificationDeserializer implements JsonDeserializer<LinkedHashMap<String, List<L1TVNotificationItem>>>
{
    private static final String KEY_TITLE                    = "title";
    private static final String KEY_ICON                     = "icon";
    private static final String KEY_TAG                      = "tag";
    private static final String KEY_TAG_VALUE                = "tagValue";
    private static final String KEY_VIEW_TYPE                = "viewType";
    private static final String KEY_SUB_NOTIFICATION_ITEMS   = "subNotificationItems";


    @Override
    public LinkedHashMap<String, List<L1TVNotificationItem>> deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException
    {
        // Keys keep their first insertion order; a name repeated in a later array object replaces
        // the earlier list, e.g. [{"a":…},{"b":…,"a":…}] gives a then b, with a holding the second
        // list.
        LinkedHashMap<String, List<L1TVNotificationItem>> notifications = new LinkedHashMap<>();
        JsonArray jsonArray = json.getAsJsonArray();

        for (int i = 0; i < jsonArray.size(); i++)
        {
            JsonObject obj = jsonArray.get(i).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : obj.entrySet())
            {
                // Gson's getAsJsonArray throws if the value is not an array, which aborts the
                // whole deserialization.
                notifications.put(entry.getKey(), parseNotifications(entry.getValue().getAsJsonArray()));
            }
        }

        return notifications;
    }
    private List<L1TVNotificationItem> parseNotifications(JsonArray jsonArray)
    {
        if (jsonArray != null)
        {
            List<L1TVNotificationItem> notificationItemList = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++)
            {
                // An element that is not a JSON object makes getAsJsonObject throw instead of
                // being skipped.
                L1TVNotificationItem notificationItem = parseNotificationItem(jsonArray.get(i).getAsJsonObject());
                if (notificationItem != null)
                {
                    notificationItemList.add(notificationItem);
                }
            }

            return notificationItemList;
        }

        return null;
    }

    private L1TVNotificationItem parseNotificationItem(JsonObject obj)
    {
        // A missing viewType falls back to 0, so {"title":"x"} becomes a section while
        // {"viewType":2} becomes a channel.
        if (getAsInt(KEY_VIEW_TYPE, obj, 0) == 0)
            return parseNotificationSection(obj);
        else
            return parseNotificationChannel(obj);
    }

    private L1TVNotificationSection parseNotificationSection(JsonObject obj)
    {
        if (obj != null)
        {
            L1TVNotificationSection notificationSection = new L1TVNotificationSection();
            notificationSection.setTitle(getAsString(KEY_TITLE, obj, ""));
            notificationSection.setIcon(getAsString(KEY_ICON, obj, ""));
            notificationSection.setViewType(getAsInt(KEY_VIEW_TYPE, obj, 0));

            // When the key is absent, the section's sub items are left as the section object holds
            // them.
            if (obj.has(KEY_SUB_NOTIFICATION_ITEMS))
            {
                notificationSection.setSubNotificationItems(parseSubNotificationItems(obj.get(KEY_SUB_NOTIFICATION_ITEMS).getAsJsonArray()));
            }

            return notificationSection;
        }

        return null;
    }

    private L1TVNotificationChannel parseNotificationChannel(JsonObject obj)
    {
        if (obj != null)
        {
            L1TVNotificationChannel channel = new L1TVNotificationChannel();
            channel.setTitle(getAsString(KEY_TITLE, obj, ""));
            channel.setIcon(getAsString(KEY_ICON, obj, ""));
            channel.setTag(getAsString(KEY_TAG, obj, ""));
            channel.setTagValue(getAsString(KEY_TAG_VALUE, obj, ""));
            channel.setViewType(getAsInt(KEY_VIEW_TYPE, obj, 0));

            return channel;
        }

        return null;
    }

    /**
     * Returns an empty list for a null array, unlike parseNotifications, which returns null.
     */
    private List<L1TVNotificationItem> parseSubNotificationItems(JsonArray jsonArray)
    {
        List<L1TVNotificationItem> channelList = new ArrayList<>();
        if (jsonArray != null)
        {
            for (int i = 0; i < jsonArray.size(); i++)
            {
                L1TVNotificationItem channel = parseNotificationItem(jsonArray.get(i).getAsJsonObject());
                if (channel != null)
                    channelList.add(channel);
            }
        }

        return channelList;
    }

    private String getAsString(String key, JsonObject obj, String defaultValue)
    {
        // An explicit JSON null yields the default; a number is returned in text form, e.g. 5
        // gives "5", and an object or array value fails the primitive cast.
        return obj.has(key) && !(obj.get(key) instanceof JsonNull) ? obj.getAsJsonPrimitive(key).getAsString() : defaultValue;
    }

    private int getAsInt(String key, JsonObject obj, int defaultValue)
    {
        // Gson parses numeric strings, so "3" gives 3; only the presence of the key decides
        // whether the default is used, with no JsonNull check.
        return obj.has(key) ? obj.getAsJsonPrimitive(key).getAsInt() : defaultValue;
    }
}
