/*
 * Stand-in for the INFOnline measurement library (de.daltalix.lib, not served): one session per
 * session type that remembers how it was initialised and records the events it is given,
 * instead of sending them anywhere. Events logged before initIOLSession are recorded too.
 */
package de.daltalix.lib;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class IOLSession {

    private static final Map<IOLSessionType, IOLSession> SESSIONS = new EnumMap<>(IOLSessionType.class);

    private final IOLSessionType type;
    private final List<IOLViewEvent> events = new ArrayList<>();
    private Context context;
    private String offerIdentifier;
    private boolean debugMode;
    private IOLSessionPrivacySetting privacySetting;

    private IOLSession(IOLSessionType type) {
        this.type = type;
    }

    /** The session of the given type (created on first use). */
    public static synchronized IOLSession getSessionForType(IOLSessionType type) {
        IOLSession session = SESSIONS.get(type);
        if (session == null) {
            session = new IOLSession(type);
            SESSIONS.put(type, session);
        }
        return session;
    }

    public synchronized void initIOLSession(Context context, String offerIdentifier, boolean debugMode,
                                            IOLSessionPrivacySetting privacySetting) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.offerIdentifier = offerIdentifier;
        this.debugMode = debugMode;
        this.privacySetting = privacySetting;
    }

    /** Records the event. */
    public synchronized void logEvent(IOLViewEvent event) {
        if (event != null) {
            events.add(event);
        }
    }

    public synchronized boolean isInitialized() {
        return context != null;
    }

    public synchronized String getOfferIdentifier() {
        return offerIdentifier;
    }

    /** The events logged so far, oldest first. */
    public synchronized List<IOLViewEvent> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
