/*
 * Session that moves XML nodes over a socket. Outgoing nodes are serialized into an outbound
 * buffer, which a ReadPump created in onStart works on together with the socket handle. Incoming
 * bytes are read by SocketReader into a separate inbound buffer and handed on as nodes to the
 * sink. The static accessors let SocketReader reach the inbound buffer, sink, log prefix and
 * shutdown.
 */
package prirono.client;

import prirono.BaseSession;
import prirono.Log2;
import prirono.ReadCallback;
import prirono.ReadPump;
import prirono.SocketHandler;
import prirono.Stallable;
import prirono.StopSignal;
import prirono.util.ByteView;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public class SocketSession extends BaseSession implements XmlEndpoint {

    /**
     * The outbound buffer and the pump are null until this runs; the reader is set on the handle
     * only after the pump is attached.
     */
    @Override protected final void onStart() {
        buffer = new OctoBuffer();
        socket = new ReadPump(socketHandle, buffer);
        socket.setRunning(false);
        attach(socket);

        socketHandle.setReader(reader);

        socket.start();
    }

    public final void setSink(XmlNodeSink sink) {
        this.sink = sink;
    }

    /** The callback takes the nodes read from the socket. */
    public final void addCallback(XmlNodeSink callback) {
        setSink(callback);
    }

    /** Writes the node to the socket. */
    public final void writeNode(XmlNode node) {
        handleNode(node);
    }

    static XmlNodeSink getSink(SocketSession s) {
        return s.sink;
    }

    static OctoBuffer getInbound(SocketSession s) {
        return s.inbound;
    }

    static String getLogPrefix(SocketSession s) {
        return s.logPrefix;
    }

    static boolean closeWithCode(SocketSession s, int errorCode) {
        return s.shutdownWithCode(errorCode);
    }

    @Override
    public final void handleNode(XmlNode node) {
        if (!isOpen())
            return; // silently ignored when not open
        String s = node.toIndentedString(2);
        if (shouldLogWrite(s, node))
            Log2.log("We send on socket:\n" + node, 15, logPrefix);
        // Each node is written as one zero-terminated string, the framing that SocketReader splits
        // on at the other end.
        buffer.writeCString(s);
        socket.checkTimeout();
        // More than 10 * (1 << 20) = 10485760 bytes still queued means the peer is not reading, so
        // the session shuts down with 40099 instead of letting the buffer grow.
        final int M10 = 10 * (1 << 20);
        if (buffer.getSize() > M10) {
            Log2.log("There are " + buffer.getSize() +
                    " bytes in the buffer, we shutdown as the other end is most likely not reading data", 138, logPrefix);
            shutdownWithCode(40099);
        }
    }

    public SocketSession(Stallable sc, ByteView b, SocketHandler sh, String lp) {
        super(sc);
        socketHandle = sh;
        logPrefix = lp;
        // Bytes passed in as b go into the inbound buffer first, ahead of anything later read from
        // the socket.
        if (b != null)
            inbound.writeBytes(b);
        attach(sh);
    }

    /**
     * Hook for subclasses; returning true logs the text of each node sent or received.
     */
    public boolean shouldLogWrite(String textualRepr, XmlNodeView node) {
        return false;
    }

    @Override
    public final void onStopping(StopSignal why) {
        // The pump gets one more readAvailable call before the base class handles the stop.
        socket.readAvailable();
        super.onStopping(why);
    }

    private OctoBuffer buffer;

    private ReadPump socket;

    private XmlNodeSink sink;

    private final OctoBuffer inbound = new OctoBuffer();

    private final ReadCallback reader = new SocketReader(this);

    public final SocketHandler socketHandle;

    private String logPrefix;

}
