/*
 * Single lazily created store for notification items grouped under string keys and for the set of
 * registered push tag values. The grouped items are handed over and returned as the same map. The
 * tags are kept as map keys with a fixed value of 1, so adding a tag again changes nothing. They
 * can be added one at a time or from a JSON array, removed, checked and listed.
 */
package at.cyvovio.laola1tv.providers;

import at.cyvovio.laola1tv.config.cms.objects.notifications.L1TVNotificationItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Data provider of notification items and registered push tag values.
 */
public class L1TVPushDataProvider
{
    private static L1TVPushDataProvider mPushDataProvider = null;

    public static L1TVPushDataProvider getInstance()
    {
        if (mPushDataProvider == null)
        {
            mPushDataProvider = new L1TVPushDataProvider();
        }
        return mPushDataProvider;
    }

    /**
     * Stays null until setNotificationItems is called. LinkedHashMap keeps the groups in insertion
     * order.
     */
    private LinkedHashMap<String, List<L1TVNotificationItem>> mNotificationItems;
    /**
     * Used as a set: only the keys matter, and each value is 1.
     */
    private Map<String, Short> mRegisteredPushTagValues;

    private L1TVPushDataProvider()
    {
        mRegisteredPushTagValues = new HashMap<>();
    }

    public LinkedHashMap<String, List<L1TVNotificationItem>> getNotificationItems()
    {
        return mNotificationItems;
    }

    public void setNotificationItems(LinkedHashMap<String, List<L1TVNotificationItem>> pNotificationItems)
    {
        // Stores the caller's map itself, so later changes by the caller show through
        // getNotificationItems.
        this.mNotificationItems = pNotificationItems;
    }

    public void addPushTagValueList(JSONArray pPushTagValueList)
    {
        // Each element that getString cannot read as a string is logged and skipped, and the
        // remaining elements are still added.
        for (int i = 0; i < pPushTagValueList.length(); i++)
        {
            try
            {
                String tNewValue = pPushTagValueList.getString(i);
                addPushTagValue(tNewValue);
            }
            catch (JSONException pException)
            {
                pException.printStackTrace();
            }
        }
    }

    public void addPushTagValue(String pPushTagValue)
    {
        // put on an existing key only replaces the value, so each tag is held once.
        mRegisteredPushTagValues.put(pPushTagValue, new Short("1"));
    }

    public void removePushTagValue(String pPushTagValue)
    {
        mRegisteredPushTagValues.remove(pPushTagValue);
    }

    public boolean containsPushTagValue(String pPushTagValue)
    {
        if (mRegisteredPushTagValues.containsKey(pPushTagValue))
        {
            return true;
        }
        return false;
    }

    public List<String> getPushTagValuesAsList()
    {
        // Returns a new list, so changing it leaves the stored tags alone. The order follows the
        // HashMap and is not specified.
        return new ArrayList<String>(mRegisteredPushTagValues.keySet());
    }
}
