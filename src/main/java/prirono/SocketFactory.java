package prirono;

import java.io.IOException;

public abstract class SocketFactory {

    public static final BufferPool DEFAULT_FACTORY = new BufferPool();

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
