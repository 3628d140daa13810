/*
 * Server-side session that SessionManager creates when the peer opens a session of a type its
 * factory knows. Nodes from the peer arrive in handleRemoteNode and go on to the target. The
 * target's own output goes through SessionNodeSender, which tags it with this session's id and
 * sends it through the manager. The static accessors give other classes in the package the
 * session's id, manager and flags.
 */
package prirono.client;

import prirono.BaseSession;
import prirono.Log2;
import prirono.ShutdownReason;
import prirono.client.problem.Problem;
import prirono.client.problem.ProblemFactory;
import prirono.util.xml.XmlNode;

public final class XmlSession extends BaseSession implements SessionHandler {


    public XmlSession(SessionManager mgr,
               String sessionId,
               XmlSessionTarget xs,
               XmlNode node) {
        super(mgr.getParentSystem());
        target = xs;
        // The sink is set before the open node is handed to the target below, so anything the
        // target sends while handling that node can already go out.
        target.setSink(nodeSender);
        this.sessionId = sessionId;
        manager = mgr;

        attach(target);
        addCloseHook(new SessionCloseHook(this, sessionId, mgr));

        target.handleNode(node);
    }

    @Override
    public void handleRemoteNode(XmlNode node) {
        if (closed)
            Log2.log("We received a packet from remote after a was closed", 10, "xmlcon");
        else {
            String cmd = node.getAttribute("cmd", (String)null);
            // A close fails the session with the peer's problem, or a default one if the node has
            // none. If unregistration was deferred through setPendingUnregister, the id is also
            // removed from the manager now.
            if ("close".equals(cmd)) {
                Problem problem = Problem.fromNode(node, false);
                failWith(problem == null ? ProblemFactory.defaultProblem : problem);
                closed = true;

                if (pendingUnregister)
                    manager.unregisterSession(sessionId);
            } else if ("open".equals(cmd))
                failWith(ProblemFactory.localProtocolError("Remote send a second open packet"));
            else
                target.handleNode(node);
        }
    }

    @Override
    public void flush() {
    }

    static String getSessionId(XmlSession xs) {
        return xs.sessionId;
    }

    static SessionManager getManager(XmlSession xs) {
        return xs.manager;
    }

    static boolean closeWithProblem(XmlSession xs, ShutdownReason problem) {
        return xs.failWith(problem);
    }

    static boolean isRemoteClosed(XmlSession xs) {
        return xs.closed;
    }

    static void setPendingUnregister(XmlSession xs, boolean p) {
        xs.pendingUnregister = p;
    }

    private boolean closed = false;

    private boolean pendingUnregister = false;

    private final XmlNodeSink nodeSender = new SessionNodeSender(this);

    private XmlSessionTarget target;

    private String sessionId;

    private SessionManager manager;
}
