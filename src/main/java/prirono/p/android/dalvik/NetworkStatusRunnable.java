/*
 * Carries one network status snapshot to the stallable, where it is turned into an nwstatus node
 * and forwarded on the session.
 */
package prirono.p.android.dalvik;

public class NetworkStatusRunnable implements Runnable {

    final DalvikClientSession session;
    private final NetworkStatus status;

    NetworkStatusRunnable(DalvikClientSession dalvikClientSession, NetworkStatus newStatus) {
        this.session = dalvikClientSession;
        this.status = newStatus;
    }

    @Override
    public void run() {
        this.session.forwardNode(this.session.buildStatusNode(this.status));
    }
}
