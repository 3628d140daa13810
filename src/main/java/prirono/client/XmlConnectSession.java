/*
 * Client-side session opened through SessionManager.openSession. Nodes the local user sends come
 * through handleNode into processNode, which checks their order, stamps type and id, and sends
 * them through the manager. Nodes from the peer arrive in handleRemoteNode, are checked and are
 * forwarded to the user's sink. The opened flag decides whether the close hook notifies the peer,
 * and the stop hook unregisters the id.
 */
package prirono.client;

import prirono.Assertions;
import prirono.Log2;
import prirono.client.problem.Problem;
import prirono.client.problem.ProblemFactory;
import prirono.util.CharDecodeException;
import prirono.util.xml.XmlNode;

public final class XmlConnectSession extends BaseXmlSession implements SessionHandler {

    @Override
    public void handleRemoteNode(XmlNode node) {
        if (closed)
            Log2.log("We received a packet from remote after a close", 10, "xmlcon");
        else {
            String cmd = node.getAttribute("cmd", (String)null);
            // A close from the peer marks the session as remotely closed. It fails the session
            // with the peer's problem unless it is already closed locally, and finishes it if an
            // open had been sent.
            if ("close".equals(cmd)) {
                closed = true;
                if (!isClosed())
                    failWith(Problem.fromNode(node, true));
                if (opened)
                    finish(this);
            } else {
                if (cmd != null && !cmd.startsWith("status")) {
                    // Nodes without cmd, or with a cmd starting with status, skip this check. Of
                    // the rest, the first must be isopen and no later one may be. A first node
                    // with cmd data gives false == false, and a second isopen gives true == true;
                    // both fail the session.
                    if ("isopen".equals(cmd) == sawMessage) {
                        failWith(ProblemFactory.localProtocolError("We expect to receive an isopen"
                                                    + " message exacly once; we received unexpected"
                                                    + " message " + cmd + " from peer"));
                        return;
                    }
                    sawMessage = true;
                }
                forwardNode(node);
            }
        }
    }

    @Override
    public void flush() {
        if (!isClosed())
            Assertions.debugCheck(false, "prirono.client.xml.exchange.XmlConnect.java(XmlConnect.java:89)");
        // Finishes a session that was opened but never closed by the peer, and sets closed so this
        // happens only once.
        if (opened && !closed) {
            closed = true;
            finish(this);
        }
    }

    static boolean isOpenSent(XmlConnectSession xcon) {
        return xcon.opened;
    }

    @Override
    protected void processNode(XmlNode node) throws CharDecodeException {
        String cmd = node.getAttribute("cmd", (String)null);
        if ("close".equals(cmd))
            throw new CharDecodeException(node, "User should not send close messages");

        boolean isOpen = "open".equals(cmd);
        // Mirrors the inbound rule: isOpen equal to opened means either a first non-status node
        // that is not open, or a second open, and both are rejected.
        if (cmd != null && !cmd.startsWith("status") && isOpen == opened)
            throw new CharDecodeException(node, "An open message must be sent as "
                                          + "the first message only; we were about to send"
                                          + " an unexpected " + cmd + " message to peer");
        if (isOpen) {
            node.setAttribute("type", type); // first message; the session is open from now on
            opened = true;
            Assertions.debugCheck(isSelf(this), "prirono.client.xml.exchange.XmlConnect.java(XmlConnect.java:79)");
        }
        // Every outgoing node carries the session id so the peer's manager can route it.
        node.setAttribute("id", ""+id);
        manager.sendNode(node);
    }

    @Override
    public String toString() {
        return id;
    }

    public XmlConnectSession(SessionManager mgr,
                             String type,
                             String id) {
        super(mgr.getParentSystem());
        this.manager = mgr;
        this.type = type;
        this.id = id;
        addCloseHook(new CloseNotifier(this, id, mgr));
        addStopHook(new SessionUnregisterTask(this, mgr, id));
    }

    private boolean opened = false;

    private boolean closed = false;

    private boolean sawMessage = false;


    private SessionManager manager;

    private String id;

    private String type;

}
