package prirono.p;

import java.net.UnknownHostException;

import prirono.ConnectionHandler3;
import prirono.Factory;
import prirono.HostResolver;
import prirono.Marker2;
import prirono.MetricSource;
import prirono.OctoAddress;
import prirono.util.xml.XmlNodeView;

/**
 * The process-wide context: one per process, created on first use. It gives the SDK the
 * platform it runs on ({@link PlatformInterface}; on Android and other Java VMs the plain
 * {@link PlatformJavaImpl}): name resolution, sleeping and the clocks, the memory figures, the
 * platform's own socket factories and metrics.
 */
public final class ProcessContext implements HostResolver {

    private static ProcessContext instance;

    private final PlatformInterface platform;
    /** The origin of the tick counter. */
    private final long startNanos = System.nanoTime();

    private ProcessContext(PlatformInterface platform) {
        this.platform = platform;
    }

    /**
     * Creates the context of this process on the plain Java platform unless it exists already,
     * and returns it.
     */
    public static synchronized ProcessContext create() {
        if (instance == null) {
            String vm = System.getProperty("java.vm.name");
            instance = new ProcessContext(new PlatformJavaImpl(vm == null || vm.length() == 0 ? "Java" : vm));
        }
        return instance;
    }

    public static ProcessContext getInstance() {
        return create();
    }

    public static ProcessContext get() {
        return create();
    }

    public static ProcessContext current() {
        return create();
    }

    public static ProcessContext instance() {
        return create();
    }

    /** Names the platform and system the process runs on, as reported to the client. */
    public static String getIdentifier() {
        PlatformInterface p = create().platform;
        String os = System.getProperty("os.name");
        String version = System.getProperty("os.version");
        return p.getPlatformName() + (os == null ? "" : " " + os) + (version == null ? "" : " " + version);
    }

    public PlatformInterface getPlatform() {
        return platform;
    }

    @Override
    public OctoAddress[] resolve(String hostName) throws UnknownHostException {
        return platform.resolve(hostName);
    }

    /** Sleeps the calling thread for the given milliseconds. */
    public void sleep(int millis) {
        platform.sleepMillis(millis);
    }

    /** The current time of the platform in milliseconds. */
    public long currentTime() {
        return platform.getCurrentTime();
    }

    /** Tells the platform whether a thread of the process is busy. */
    public void setActive(boolean active) {
        platform.setFlag(active);
    }

    /** Milliseconds of a monotonic counter since the context was made; never jumps back. */
    public long ticks() {
        return (System.nanoTime() - startNanos) / 1000000L;
    }

    /** Names the tick counter in log lines. */
    public String label() {
        return platform.getPlatformName() + " tick counter";
    }

    /** Seed for the random sources of the process. */
    public long seed() {
        return System.currentTimeMillis() ^ System.nanoTime() ^ ((long) System.identityHashCode(this) << 32);
    }

    /** The id of the calling thread. */
    public long nativeThreadId() {
        return Thread.currentThread().getId();
    }

    /** The platform's own connection factory for the configuration, or null for the default. */
    public Factory configFor(XmlNodeView config) {
        return platform.createSession(config);
    }

    /**
     * The most connections the platform allows at once; 0 when it sets no limit. The Java
     * platforms leave the limit to the operating system.
     */
    public int maxConnections() {
        return 0;
    }

    /** Whether Java's own sockets are preferred over the platform's. */
    public boolean prefersJavaSockets() {
        return platform.isEnabled();
    }

    /** The platform's TCP socket factory, or null when it has none. */
    public ConnectionHandler3 tcpFactory(XmlNodeView config) {
        return platform.createStatus(config);
    }

    /** The platform's UDP socket factory for datagrams up to maxSize, or null when it has none. */
    public Marker2 udpFactory(XmlNodeView config, int maxSize) {
        return platform.createStatusWithPort(config, maxSize);
    }

    /** The platform's metrics, or null. */
    public MetricSource getMetrics() {
        return platform.getMonitor();
    }

    public long getFreeMemory() {
        long free = platform.getFreeMemory();
        return free >= 0 ? free : Runtime.getRuntime().freeMemory();
    }

    public long getTotalMemory() {
        long total = platform.getTotalMemory();
        return total >= 0 ? total : Runtime.getRuntime().totalMemory();
    }

    public long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    @Override
    public String toString() {
        return "ProcessContext(" + platform.getPlatformName() + ")";
    }
}
