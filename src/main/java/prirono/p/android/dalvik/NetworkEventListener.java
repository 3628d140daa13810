package prirono.p.android.dalvik;

/**
 * Told by a {@link NetworkStatusService} about every change of the network status.
 */
public interface NetworkEventListener {

    void newStatus(NetworkStatus networkStatus);
}
