package prirono;

import prirono.collect.util.HashMap;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * The system a tree of components (Stallables) runs in: its configuration, its clock, the
 * key its components are named under, the root component and the socket system shared by
 * all of them.
 */
public class ChannelContext {
    private final XmlNodeView config;
    private final EndpointKey endpoint;
    private final AbstractLoggable clock;
    private final State state = new State();
    private Stallable root;
    private SocketSystem protocol;

    public ChannelContext(String name, XmlNodeView config) {
        this.config = config != null ? config : new XmlNode("config");
        this.endpoint = new EndpointKey(name == null ? "" : name);
        this.clock = new SystemClock();
    }

    /** The configuration of the system. */
    public XmlNodeView getConfig() {
        return config;
    }

    /** The clock the components read their time from. */
    public AbstractLoggable getDispatcher() {
        return clock;
    }

    /** The key the components of this system are named under. */
    public EndpointKey getEndpoint() {
        return endpoint;
    }

    /** The socket system of this context, created on first use. */
    public synchronized SocketSystem getProtocol() {
        if (protocol == null) {
            protocol = new SocketSystem(this, new TcpSocketFactory(new NioNetworkFactory()), null, null, null, null);
        }
        return protocol;
    }

    /**
     * The root component: the one set with setRoot, otherwise a component created for the
     * purpose on first use (it shares its random source and socket system with the others).
     */
    public synchronized Stallable getRoot() {
        if (root == null) root = Stallable.create(this, "root", 256);
        return root;
    }

    /** Makes the given component the root component, unless there is one already. */
    public synchronized void setRoot(Stallable component) {
        if (root == null) root = component;
    }

    /** The registry of the socket systems started in this context. */
    public State getState() {
        return state;
    }

    /** Socket systems started in this context, by root component. */
    public static final class State {
        private final HashMap systems = new HashMap();

        public synchronized void register(Stallable root, SocketSystem system) {
            systems.put(root, system);
        }

        public synchronized SocketSystem lookup(Stallable root) {
            return (SocketSystem) systems.get(root);
        }
    }

    /** Wall clock time. */
    private static final class SystemClock extends AbstractLoggable {
        @Override
        public long currentTime() {
            return System.currentTimeMillis();
        }

        @Override
        public int getType() {
            return 3;
        }

        @Override
        public int getValue() {
            return 0;
        }

        @Override
        public String toString() {
            return "system clock";
        }
    }
}
