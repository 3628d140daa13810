/*
 * Runs after a TimedThread finishes, to check the two-byte reply of a prefixed proxy connection.
 * If the thread failed, the handler is closed and the connector fails. Otherwise the short that
 * was read is compared with the connector's prefix length: a match attaches the handler, and
 * anything else aborts with a code.
 */
package prirono;

public class PrefixReadTask implements Runnable {

    final ProxyConnector owner;
    private final TimedThread socket;
    private final SocketHandler protocolHandler;

    PrefixReadTask(ProxyConnector proxyConnector, TimedThread timedThread, SocketHandler i) {
        this.owner = proxyConnector;
        this.socket = timedThread;
        this.protocolHandler = i;
    }

    @Override
    public void run() {
        if (!this.socket.succeeded()) {
            protocolHandler.onClose();
            ProxyConnector.failPrefix(owner, this.socket, "readprefix");
            return;
        }

        try {
            short prefix = this.socket.getInput().readShort2();
            // A short is compared with an int, so only prefix lengths within short range can
            // match.
            if (prefix == ProxyConnector.getPrefixLength(owner)) {
                owner.attachConnection(protocolHandler);
            } else {
                Log2.log("Aborting " + protocolHandler + ": sent prefix " + ProxyConnector.getPrefixLength(owner) + ", but received " + (int) prefix, 15, "socksys");
                protocolHandler.onClose();
                ProxyConnector.closeWith(owner, 40104);
            }
        } catch (prirono.util.BufferException e) {
            // A BufferException from the read closes the handler and aborts with code 40025.
            Log2.log(e, "This can't happen", 5, "socksys");
            protocolHandler.onClose();
            ProxyConnector.closeWith(owner, 40025);
        }
    }

}
