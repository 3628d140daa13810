/*
 * Base for session targets. Inbound nodes are dropped once the session is closed and otherwise go
 * to the subclass's processNode. A CharDecodeException thrown there fails the session with a
 * problem built from it. forwardNode passes nodes on to the sink set by setSink, again only while
 * the session is not closed.
 */
package prirono.client;

import prirono.BaseSession;
import prirono.Stallable;
import prirono.client.problem.ProblemFactory;
import prirono.collect.util.HashMap;
import prirono.util.CharDecodeException;
import prirono.util.xml.XmlNode;

public abstract class BaseXmlSession extends BaseSession implements XmlSessionTarget {

    @Override
    public final void handleNode(XmlNode node) {
        if (isClosed())
            return;
        String attr = node.getAttribute("cmd", node.getName());
        CommandHandler cc = (CommandHandler)handlers.get(attr);
        try {
            processNode(node);
        } catch (CharDecodeException e) {
            failWith(e);
        }
    }

    protected abstract void processNode(XmlNode node) throws CharDecodeException;

    public final void forwardNode(XmlNode node) {
        if (isClosed())
            return;
        sink.handleNode(node);
    }

    /**
     * Wraps a decode error as a problem for the base class failWith.
     */
    protected final void failWith(CharDecodeException error) {
        failWith(ProblemFactory.fromThrowable(error));
    }

    @Override
    public final void setSink(XmlNodeSink sink) {
        this.sink = sink;
    }

    public BaseXmlSession(Stallable sl) {
        super(sl);
    }

    private XmlNodeSink sink;

    private final HashMap handlers = new HashMap();
}
