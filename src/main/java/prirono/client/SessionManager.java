/*
 * Multiplexes many XML sessions over one node stream, keyed by each node's id attribute.
 * handleNode routes peer nodes to the registered session with that id. For an unknown id with cmd
 * open, it asks the factory for a target and registers a new XmlSession around it. openSession
 * registers a locally opened XmlConnectSession. Outgoing nodes from every session pass through
 * sendNode to the single sink, and start schedules a periodic flush of all sessions.
 */
package prirono.client;

import prirono.Assertions;
import prirono.BaseSession;
import prirono.Log2;
import prirono.Stallable;
import prirono.client.problem.Problem;
import prirono.client.problem.ProblemFactory;
import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;
import prirono.util.LongCounter;
import prirono.util.ParseUtil;
import prirono.util.xml.XmlAttributes;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class SessionManager extends BaseSession implements
                                                      SessionOpener,
                                                      XmlEndpoint,
                                                      ProtocolConstants {

    @Override
    public final void handleNode(XmlNode node) {
        if (shouldLog(false, node))
            Log2.log(logPrefix + " received:\n" +
                     node.toPrettyString(), 15, "xmlcon");
        String s = ParseUtil.getStringAttrOrDefault((XmlAttributes)node, "id", (String)null);
        // A node without an id cannot be routed, so the whole manager fails with a protocol error,
        // not just one session.
        if (s == null) {
            failWith(ProblemFactory.localProtocolError("no id attribute"));
            return;
        }


        SessionHandler handler = (SessionHandler)sessions.get(s);
        if (handler != null) {
            handler.handleRemoteNode(node);
            return;
        } else {
            // new connection
            String attr = node.getAttribute("cmd", (String)null);
            if ("open".equals(attr)) {
                String type = node.getAttribute("type", (String)null);
                // The open node goes to the factory under SessionFactory.NODE_KEY, and later to
                // the new XmlSession, which passes it on to the target.
                if (type != null && factory != null) {
                    HashMap ctx = new HashMap();
                    ctx.put(SessionFactory.NODE_KEY, node);
                    XmlSessionTarget cc = factory.openSession(type, ctx);
                    if (cc != null) {
                        registerSession(new XmlSession(this,
                                                       s,
                                                       cc,
                                                       node),
                                        s);
                        return;
                    }
                }
                // no session could be created for this type
                XmlNode closer = new XmlNode("e").setAttribute("id", s)
                                 .setAttribute("cmd", "close");
                Problem.appendTo(closer, ProblemFactory.unknownType(type));
                sendNode(closer);
            } else
                Log2.log("Recieved xml for unknown session " + s +
                         "; ignores it.", 10, "xmlcon");
        }
    }

    @Override
    public final XmlSessionTarget openSession(String type,
            MapCollection ctx) {
        // The counter is static, so ids are unique across all managers in the process. The prefix,
        // m for a client manager and s for a server one, keeps ids made by a client apart from
        // those made by a server even when their counter values match.
        String id = logPrefix + idGenerator.next();
        XmlConnectSession cs = new XmlConnectSession(this, type, id);
        registerSession(cs, id);
        return cs;
    }

    public final void sendNode(XmlNode node) {
        if (shouldLog(true, node))
            Log2.log(logPrefix + " send:\n" +
                     node.toPrettyString(), 15, "xmlcon");
        // sink is null until setSink is called, so it must be set before any session sends;
        // after close nothing more is sent.
        if (sink != null)
            sink.handleNode(node);
    }

    /** Closes the manager's side of the exchange: nothing more is sent. */
    public final void close() {
        sink = null;
    }

    public final void setSink(XmlNodeSink sink) {
        this.sink = sink;
    }

    public final void start() {
        if (isClosed())
            Assertions.debugCheck(false,
                    "prirono.client.xml.exchange.XmlSessionFactoryExchangeFromXmlExchange.java(XmlSessionFactoryExchangeFromXmlExchange.java:78)");
        scheduler.scheduleSlice(new SessionFlushTask(this));
    }

    protected boolean shouldLog(boolean post, XmlNodeView node) {
        return false;
    }

    public SessionManager(boolean client,
                          Stallable sc) {
        super(sc);
        logPrefix = client ? "m" : "s";
    }

    private void registerSession(SessionHandler handler,
                                 String id) {
        addCloseable(handler);
        sessions.put(id, handler);
    }

    /**
     * Called from XmlConnectSession's stop hook and from XmlSession after a deferred close; it
     * only removes the map entry and does not close the session.
     */
    final void unregisterSession(String id) {
        Log2.log(logPrefix + " unregisters session " + id, 15, "xmlcon");
        sessions.remove(id);
    }

    static HashMap getSessions(SessionManager m) {
        return m.sessions;
    }

    public final void setFactory(SessionFactory sf) {
        factory = sf;
    }

    private static final LongCounter idGenerator = new LongCounter(0L);

    private SessionFactory factory;

    private XmlNodeSink sink;

    private final HashMap sessions = new HashMap();

    private final String logPrefix;
}
