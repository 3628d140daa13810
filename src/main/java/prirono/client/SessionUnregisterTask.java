/*
 * Stop hook of an XmlConnectSession that removes the session's id from its SessionManager, so
 * later peer nodes with that id no longer reach it.
 */
package prirono.client;

class SessionUnregisterTask implements Runnable {

    @Override
    public void run() {
        manager.unregisterSession(sessionId);
    }

    SessionUnregisterTask(XmlConnectSession xs,
                          SessionManager sm,
                          String sid) {
        session = xs;
        manager = sm;
        sessionId = sid;
    }

    final XmlConnectSession session;

    private final SessionManager manager;

    private final String sessionId;

}
