package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.RingList;
import prirono.util.Frame;
import prirono.util.xml.XmlNode;

/**
 * The system context of a client: its id, the product name it reports, whether it is a
 * server, its configuration and options, and the queue of frames it has to send. The other
 * parts a client is built with (listeners, process contexts, configuration readers) belong
 * to the objects that use them and are not kept here.
 */
public class ClientSession extends ChannelContext {
    private final String id;
    private final String product;
    private final boolean server;
    private final HashMap options;
    private final FrameSequence sequence = new FrameSequence();
    private final RingList outgoing = new RingList();

    public ClientSession(String id, Object owner, String product, XmlNode config, Object listener,
            boolean server, Object target, Object process, Object settings, Object userSettings,
            Object network, Object storage, Object logSink, HashMap options) {
        super(product, config);
        this.id = id == null ? "" : id;
        this.product = product;
        this.server = server;
        this.options = options != null ? options : new HashMap();
    }

    public String getId() {
        return id;
    }

    public String getProduct() {
        return product;
    }

    public boolean isServer() {
        return server;
    }

    public HashMap getOptions() {
        return options;
    }

    /** Queues a frame for sending. */
    static void deliver(ClientSession session, Frame frame) {
        synchronized (session.outgoing) {
            session.outgoing.add(frame);
        }
    }

    /** Takes the next frame to send, or null. */
    public Frame pollFrame() {
        synchronized (outgoing) {
            return outgoing.isEmpty() ? null : (Frame) outgoing.poll();
        }
    }

    /** The numbering of the frames of a session. */
    static FrameSequence getConfig(ClientSession session) {
        return session.sequence;
    }

    /** Hands out the sequence numbers of outgoing frames. */
    static final class FrameSequence {
        private long next;

        /** The number of the next frame. */
        synchronized long limit() {
            return next++;
        }
    }

    @Override
    public String toString() {
        return "ClientSession(" + product + (id.length() != 0 ? " " + id : "") + ")";
    }
}
