/*
 * Close hook of a server-side XmlSession. If the peer already closed the session, its id is
 * removed from the manager at once. Otherwise the peer is sent a close node with the session's
 * problem, and the id stays registered until the peer's own close arrives, so that close still
 * reaches the session (XmlSession unregisters it then).
 */
package prirono.client;

import prirono.client.problem.Problem;
import prirono.util.xml.XmlNode;

class SessionCloseHook implements Runnable {

    @Override
    public void run() {
        if (XmlSession.isRemoteClosed(session)) {
            manager.unregisterSession(sessionId);
            return;
        }
        XmlNode closer = new XmlNode("e").setAttribute("id", sessionId)
                         .setAttribute("cmd", "close");
        Problem.appendTo(closer, Problem.fromContext(session, true));
        XmlSession.setPendingUnregister(session, true);
        manager.sendNode(closer);
    }

    SessionCloseHook(XmlSession xs,
                     String sessionId,
                     SessionManager sm) {
        session = xs;
        this.sessionId = sessionId;
        manager = sm;
    }

    final XmlSession session;

    private final String sessionId;

    private final SessionManager manager;
}
