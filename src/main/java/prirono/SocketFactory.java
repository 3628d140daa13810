package prirono;

import java.io.IOException;

public abstract class SocketFactory {

    public static final BufferPool DEFAULT_FACTORY = new BufferPool();

    /** The component whose sockets this factory makes, once bound. */
    public Stallable stallable;
    /** Guards the socket set. */
    public final Object lock = new Object();
    /** The open sockets of this factory. */
    public final java.util.HashSet<Object> sockets = new java.util.HashSet<>();
    /** The key this factory is registered under in its component. */
    public Object channel = this;
    /** The transport this factory makes sockets for; sockets move only between equal protocols. */
    public Object protocol = "tcp";

    /** Closes all sockets of the selector's factory with the reason. */
    static void closeAll(TcpSelector selector, ShutdownReason reason) {
        SocketFactory f = selector.owner.factory;
        Object[] open;
        synchronized (f.lock) {
            open = f.sockets.toArray();
            f.sockets.clear();
        }
        for (int i = 0; i < open.length; i++) {
            if (open[i] instanceof SocketBase) ((SocketBase) open[i]).closeWith(reason);
        }
    }

    /** Removes the selector from its component's state. */
    static void unregister(TcpSelector owner, TcpSelector selector) {
        owner.executor.components.remove(owner.owner);
    }

    /** The selector currently in use by the select thread. */
    static AbstractCollectionSource currentTask(TcpSelector selector) {
        return TcpSelector.getSelector(selector);
    }

    /** Marks the given selector as the one sockets register with. */
    static void clearTask(TcpSelector selector, AbstractCollectionSource expected) {
        TcpSelector.setActiveSelector(selector, (SelectorHandle) expected);
    }

    public abstract DataStream createStream() throws IOException;

    public abstract ServerChannel createSocket() throws IOException;

    /**
     * Opens a DataSocket with no extra sockets.
     * 
     * @throws IOException If any problems occured during bind or connect.
     */
    public final ServerChannel openSocket(EndPoint addr, boolean reuse) throws IOException {
        return openSocket(addr, 0, reuse);
    }

    /**
     * @throws IOException If any problems occured during bind or connect.
     */
    public final ServerChannel openSocket(EndPoint address, int extraSockets, boolean reuse) throws IOException {
        if (!reuse && extraSockets != 0) Assertions.debugCheck(false, "Must reuse address when we have non-zero extra sockets");
        ServerChannel s = createSocket();
        try {
            s.setReuseAddress2(reuse);
            s.bind2(address);
        } catch (IOException ex) {
            s.close();
            throw ex;
        }
        return s;
    }

    /**
     * @throws IOException If any problems occured during bind or connect.
     */
    public final DataStream openStream(boolean reuse, EndPoint address) throws IOException {
        DataStream ret = createStream();
        try {
            ret.setReuseAddress(reuse);
            ret.bind(address);
        } catch (IOException ex) {
            ret.close();
            throw ex;
        }
        return ret;
    }

    /**
     * Creates a server using full reuse.
     * 
     * @throws IOException If any problems occured during bind or listen.
     */
    public final AbstractCollectionSource openServer() throws IOException {
        return openServer(true);
    }

    /**
     * @throws IOException If any problems occured during bind or listen.
     */
    public abstract AbstractCollectionSource openServer(boolean fullReuse) throws IOException;

    /** Provide user-friendly implementation-dependent information. */
    @Override
    public abstract String toString();

}
