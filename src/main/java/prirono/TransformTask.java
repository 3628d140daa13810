/*
 * Builds a frame from the payload, limited by the session config's limit, and delivers it to the
 * owning session through ClientSession.deliver.
 */
package prirono;

class TransformTask implements Task {
    final ClientSession owner;
    private final byte[] payload;

    TransformTask(final ClientSession owner, final byte[] payload) {
        super();
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void run() {
        ClientSession session = this.owner;
        ClientSession.deliver(session, prirono.util.Frames.buildFrame(this.payload, ClientSession.getConfig(session).limit()));
    }
}
