/*
 * Carries nodes from a server-side XmlSession's target out to the peer by stamping each with the
 * session id and sending it through the session's manager. A node with cmd close instead fails the
 * session with a local error, since only the session itself may close.
 */
package prirono.client;

import prirono.client.problem.ProblemFactory;
import prirono.util.xml.XmlNode;

class SessionNodeSender implements XmlNodeSink {

    @Override
    public void handleNode(XmlNode node) {
        if ("close".equals(node.getAttribute("cmd", (String)null)))
            XmlSession.closeWithProblem(session,
                                        ProblemFactory.localError("User should not send a close node"));
        else {
            node.setAttribute("id", ""+XmlSession.getSessionId(session));
            XmlSession.getManager(session).sendNode(node);
        }
    }

    SessionNodeSender(XmlSession xs) {
        session = xs;
    }

    final XmlSession session;
}
