/*
 * Completion handler added to the core's socket: when it runs, the session manager is stopped
 * first and then closed.
 */
package prirono.p.android.dalvik;

import prirono.client.SessionManager;

public class ClientRunnable implements Runnable {

    final DalvikClientCore owner;
    private final SessionManager session;

    ClientRunnable(DalvikClientCore dalvikClientCore, SessionManager clientConnector) {
        this.owner = dalvikClientCore;
        this.session = clientConnector;
    }

    @Override
    public void run() {
        this.session.stop();
        this.session.close();
    }
}
