/*
 * Stand-in for the Pushwoosh SDK (not served). There is no push service here: registering only marks
 * the request (no push token is ever handed out), and tags are kept in this process instead of being
 * sent to the Pushwoosh server.
 */
package com.pushwoosh;

import com.pushwoosh.tags.TagsBundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class Pushwoosh {
    private static Pushwoosh instance;

    private boolean registrationRequested;
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public static synchronized Pushwoosh getInstance() {
        if (instance == null) {
            instance = new Pushwoosh();
        }
        return instance;
    }

    public void registerForPushNotifications() {
        registrationRequested = true;
    }

    public boolean isRegistrationRequested() {
        return registrationRequested;
    }

    /** Later tags replace earlier ones of the same name. */
    public void sendTags(TagsBundle tagsBundle) {
        tags.putAll(tagsBundle.toMap());
    }

    public Map<String, Object> getTags() {
        return tags;
    }
}
