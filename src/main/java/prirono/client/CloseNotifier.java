/*
 * Close hook of an XmlConnectSession that tells the peer the session has ended. Only if an open
 * was already sent does it send a close node with the session id and the problem taken from the
 * session, since before that the peer knows no such session.
 */
package prirono.client;

import prirono.client.problem.Problem;
import prirono.util.xml.XmlNode;

class CloseNotifier implements Runnable {

    @Override
    public void run() {
        if (XmlConnectSession.isOpenSent(session)) {
            XmlNode closer = new XmlNode("e").setAttribute("id", ""+sessionId)
                             .setAttribute("cmd", "close");
            Problem.appendTo(closer, Problem.fromContext(session, true));
            manager.sendNode(closer);
        }
    }

    CloseNotifier(XmlConnectSession xs,
                  String sessionId,
                  SessionManager sm) {
        session = xs;
        this.sessionId = sessionId;
        manager = sm;
    }

    final XmlConnectSession session;

    private final String sessionId;

    private final SessionManager manager;
}
