package prirono.collect;

import prirono.ConnectionHandler3;
import prirono.ManagedBuffers;
import prirono.Marker2;
import prirono.NioNetworkFactory;
import prirono.TcpSocketFactory;
import prirono.XmlNodeSinkAdapter;
import prirono.util.xml.XmlNodeView;

/** The socket factories built on plain Java (NIO) sockets. */
public final class JavaSocketCollection {
    private JavaSocketCollection() {
    }

    /** A TCP factory over Java NIO sockets. */
    public static ConnectionHandler3 newFactory() {
        return new TcpSocketFactory(new NioNetworkFactory());
    }

    /** A UDP factory whose datagram buffers are sized from the configuration. */
    public static Marker2 experimentalUdpFactory(XmlNodeView config, int maxsize) {
        return new XmlNodeSinkAdapter(new ManagedBuffers(config, maxsize));
    }
}
