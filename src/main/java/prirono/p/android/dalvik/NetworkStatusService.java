package prirono.p.android.dalvik;

import java.util.ArrayList;

/**
 * Keeps the last known network status and tells its listeners about every new one. A
 * subclass watches the platform and calls {@link #setNetworkStatus(NetworkStatus)}.
 */
public class NetworkStatusService {
    /** Status before the platform has told anything. */
    private static final NetworkStatus UNKNOWN = new NetworkStatus("UNKNOWN", "IDLE", "", "");

    private final ArrayList<NetworkEventListener> listeners = new ArrayList<NetworkEventListener>();
    private NetworkStatus status = UNKNOWN;

    public void addListener(NetworkEventListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public synchronized NetworkStatus getNetworkStatus() {
        return status;
    }

    /** Stores the new status and hands it to every listener. */
    protected void setNetworkStatus(NetworkStatus newStatus) {
        synchronized (this) {
            status = newStatus;
        }
        NetworkEventListener[] current;
        synchronized (listeners) {
            current = listeners.toArray(new NetworkEventListener[listeners.size()]);
        }
        for (int i = 0; i < current.length; i++) {
            current[i].newStatus(newStatus);
        }
    }
}
