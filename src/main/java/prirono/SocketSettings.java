package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.IIterator;
import prirono.util.CharDecodeException;
import prirono.util.ParseUtil;
import prirono.util.xml.XmlNodeView;

/**
 * Settings of a socket system, read from the "socket" child of the system
 * configuration: logging switches and the hosts reached without a proxy
 * (children "pnet" of "noProxy" with name and ip attributes).
 */
public final class SocketSettings {
    /** Log every connect and listen. */
    public final boolean verbose;
    /** Log every accepted connection. */
    public final boolean traceEnabled;
    /** Log rejected connections. */
    public final boolean warnEnabled;
    /** Host names reached without a proxy, with their addresses. */
    public final HashMap noProxyHosts = new HashMap();
    /** Maps addresses to the addresses actually used. */
    public final AddressRemapper remapper = new AddressRemapper();
    /** The logging switches, as one object. */
    public final Logging logging;

    /** Settings with the default values. */
    public SocketSettings(XmlNodeView config) {
        this.verbose = false;
        this.traceEnabled = false;
        this.warnEnabled = true;
        this.logging = new Logging(false);
    }

    /**
     * Settings from the given configuration; with custom set, a missing
     * "socket" node is reported.
     */
    public SocketSettings(XmlNodeView config, boolean custom) throws CharDecodeException {
        XmlNodeView node = config == null ? null : config.getChild("socket", (XmlNodeView) null);
        if (node == null && custom) {
            Log2.log("No socket settings in the custom configuration", 15, "socksys");
        }
        this.verbose = ParseUtil.getBooleanAttrOrDefault(node, "verbose", false);
        this.traceEnabled = ParseUtil.getBooleanAttrOrDefault(node, "trace", false);
        this.warnEnabled = ParseUtil.getBooleanAttrOrDefault(node, "warn", true);
        this.logging = new Logging(verbose);
        XmlNodeView noProxy = node == null ? null : node.getChild("noProxy", (XmlNodeView) null);
        if (noProxy != null) {
            IIterator it = noProxy.childrenNamed("pnet").iterator();
            while (it.hasNext()) {
                XmlNodeView pnet = (XmlNodeView) it.next();
                String name = pnet.getRequiredAttribute("name");
                noProxyHosts.put(name, new OctoAddress(pnet.getRequiredAttribute("ip")));
            }
        }
    }

    /** Logging switches of connecting sockets. */
    public static final class Logging {
        public final boolean verbose;

        Logging(boolean verbose) {
            this.verbose = verbose;
        }
    }
}
