package prirono.p;

import prirono.BufferPool;
import prirono.SocketFactory;

public abstract class PlatformBase extends SocketFactory {
    /** The read buffers the platform's sockets share. */
    public static final BufferPool bufferPool = new BufferPool();
}
