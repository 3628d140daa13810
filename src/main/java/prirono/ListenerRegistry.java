package prirono;

import prirono.collect.util.HashMap;

/**
 * The registrations of listeners on handles, by handle. A registration
 * removes itself from the map when its handle closes.
 */
public final class ListenerRegistry {
    private HashMap registrations = new HashMap();

    /** Registers the listener handle; returns its registration. */
    public ListenerRegistration register(Handle listener) {
        return new ListenerRegistration(this, listener);
    }

    /** Removes all registrations; the map is gone afterwards. */
    public void unregisterAll() {
        HashMap map = registrations;
        registrations = null;
        if (map == null) return;
        Object[] values = map.values();
        for (int i = 0; i < values.length; i++) {
            ((ListenerRegistration) values[i]).unregisterAll();
        }
    }

    static HashMap mapOf(ListenerRegistry registry) {
        return registry.registrations;
    }
}
