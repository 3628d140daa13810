/*
 * Gives each Stallable a SocketSystem2 that ties it to the shared SocketSystem core and to a
 * random source. The root context's instance creates that source, and every other instance borrows
 * it.
 */
package prirono;

import prirono.util.CodecUtil;

/**
 * Socket system of a single component.
 * <p>
 * Components other than the root component share the random source of the root.
 */
public final class SocketSystem2 {

    public final SocketSystem systemCore;
    public final SocketSystem2 root;
    public final Stallable component;

    public final OctoRandom random;

    public SocketSystem2(SocketSystem systemCore, Stallable component) {
        if (component == null) Assertions.checkAssertion(false, "prirono.socket3.SocketSystem.java(SocketSystem.java:397)");
        if (systemCore == null) Assertions.checkAssertion(false, "prirono.socket3.SocketSystem.java(SocketSystem.java:398)");
        this.component = component;
        this.systemCore = systemCore;
        // The root context's instance builds the shared random from CodecUtil.random. Any other
        // instance asks the root component for its SocketSystem2, which creates it if needed, and
        // reuses that random.
        if (component == systemCore.rootContext) {
            root = this;
            random = new OctoRandom(CodecUtil.random);
        } else {
            root = systemCore.rootContext.getSocketSystem();
            random = root.random;
        }
    }

    public TransportSession getTransport() {
        // Each call creates a new session from the core.
        return systemCore.createSession();
    }
}
