package prirono;

import prirono.util.xml.XmlNodeView;

/**
 * The send and receive buffer sizes of datagram sockets, taken from the
 * configuration node for the given mode (see {@link SocketBufferSizes}).
 */
public final class ManagedBuffers implements Message2 {
    private final int[] sizes;

    public ManagedBuffers(XmlNodeView config, int mode) {
        sizes = SocketBufferSizes.forMode(mode, config);
    }

    public int getSendBufferSize() {
        return sizes[0];
    }

    public int getReceiveBufferSize() {
        return sizes[1];
    }

    @Override
    public String toString() {
        return "buffers send=" + sizes[0] + " recv=" + sizes[1];
    }
}
