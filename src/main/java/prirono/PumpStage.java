package prirono;

/**
 * A stage of a pump pipeline on a component: it is attached to the
 * connectable it feeds, reports errors to its listener and owns the pumps it
 * starts. It runs from its creation (its constructor already registers for
 * writing) until it is cancelled.
 */
public abstract class PumpStage {
    /** Receives the errors of a stage. */
    public interface Listener {
        void onError(ShutdownReason reason);
    }

    protected final Stallable owner;
    /** Told about errors; by default they are logged. */
    protected Listener listener = new Listener() {
        @Override
        public void onError(ShutdownReason reason) {
            Log2.log(PumpStage.this + " failed: " + reason, 10, "pump");
        }
    };
    private final java.util.ArrayList<ReadPump> children = new java.util.ArrayList<>();
    private final java.util.ArrayList<Connectable> attached = new java.util.ArrayList<>();
    private boolean running = true;
    private boolean cancelled;

    protected PumpStage(Stallable owner) {
        this.owner = owner;
    }

    /** Called when the stage starts. */
    protected abstract void onStart();

    public final void start() {
        if (running || cancelled) return;
        running = true;
        onStart();
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final boolean isRunning() {
        return running && !cancelled;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /** Stops the stage and the pumps it started. */
    public void cancel() {
        cancelled = true;
        running = false;
        for (Connectable c : attached.toArray(new Connectable[0])) detach(c);
    }

    /** Connects the stage to the given connectable while it runs. */
    protected final void attach(Connectable c) {
        if (!attached.contains(c)) attached.add(c);
    }

    protected final void detach(Connectable c) {
        attached.remove(c);
    }

    /** Keeps a pump started by this stage. */
    protected final void addChild(ReadPump pump) {
        children.add(pump);
    }

    /** The reason for an error of the given kind in this stage. */
    protected final ShutdownReason error(ErrorType type) {
        return ShutdownReasons.reasonWithMessage(40102, type + " in " + this);
    }
}
