package prirono;

import java.io.IOException;

/**
 * Accepts one waiting connection on a listening socket away from the component's thread,
 * hands it to the forwarding socket and then waits for the next one.
 */
final class AcceptTask2 extends BlockingOperation {
    private final ForwardingSocket bus;
    private final ListeningSocket server;
    private final AcceptTask next;
    private SocketHandler accepted;

    AcceptTask2(ForwardingSocket bus, ListeningSocket server, AcceptTask next, String description) {
        super(bus.getContext(), description);
        this.bus = bus;
        this.server = server;
        this.next = next;
    }

    @Override
    protected ShutdownReason compute() {
        try {
            accepted = server.accept();
            return CommonErrors.OK;
        } catch (IOException e) {
            Log2.logException(e, "Cannot accept on " + server, 15, "osf2tcp");
            return ShutdownReasons.reasonWithMessage(40102, e.getMessage());
        }
    }

    @Override
    protected void onStart() {
        if (succeeded() && accepted != null) {
            bus.handle(null, accepted);
        }
        if (bus.isStopped()) return;
        // Wait for the next connection.
        server.setMode(0);
        server.setHandler(next);
    }
}
