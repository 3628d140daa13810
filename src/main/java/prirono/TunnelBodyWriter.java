/*
 * A body writer with no expected length. Once the body is finished, it starts a ReadPump from the
 * owner's connection into the same sink and then runs the given finish action.
 */
package prirono;

public final class TunnelBodyWriter extends BodyWriter {

    private Runnable finishAction;
    final HttpConnectionTask owner2;

    public TunnelBodyWriter(HttpConnectionTask owner, prirono.util.OctoBuffer sink, Connectable endpoint, Runnable finishAction, boolean chunked) {
        super(sink, endpoint, chunked, -1);
        this.owner2 = owner;
        this.finishAction = finishAction;
    }

    @Override
    protected void onFinish() {
        // The sink that held the outgoing body is reused as the read pump's buffer.
        ReadPump stage0 = new ReadPump(HttpConnectionTask.getConnection(this.owner2), sink, false);
        addChild(stage0);
        stage0.start();
        finishAction.run();
    }

    @Override
    public String toString() {
        return "TunnelBodyWriter";
    }
}
