package prirono;

import prirono.util.xml.XmlNode;

/**
 * Reads the socket resources (buffer sizes) of a session from its
 * configuration node.
 */
public final class NodeReader {
    private NodeReader() {
    }

    /** The resources for streams (mode 0). */
    public static SocketResources read(XmlNode config) {
        return read(config, 0);
    }

    /** The resources for the given mode; mode 1 uses the small datagram buffers. */
    public static SocketResources read(XmlNode config, int mode) {
        return new SocketResources(config, mode);
    }
}
