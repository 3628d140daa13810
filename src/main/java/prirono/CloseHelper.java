package prirono;

import prirono.collect.util.IIterator;
import prirono.collect.util.RingList;

/**
 * Closes groups of handlers.
 */
public final class CloseHelper {
    private CloseHelper() {
    }

    public static void closeAll(DuplexChannel[] handlers) {
        if (handlers == null) return;
        for (DuplexChannel h : handlers) {
            if (h != null) h.onClose();
        }
    }

    public static void closeAll(RingList handlers) {
        if (handlers == null) return;
        for (IIterator i = handlers.iterator(); i.hasNext(); ) {
            Object h = i.next();
            if (h instanceof Handler2) ((Handler2) h).onClose();
        }
    }
}
