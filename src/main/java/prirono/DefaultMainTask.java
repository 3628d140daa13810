package prirono;

/**
 * Main task of a component started with startDefault: it has no work of its own, and a stop
 * it is given stops the owning component.
 */
final class DefaultMainTask implements Closeable {
    private final Stallable component;
    private final Stallable owner;

    DefaultMainTask(Stallable component, Stallable owner) {
        this.component = component;
        this.owner = owner;
    }

    @Override
    public void advance() {
    }

    @Override
    public void onData(StopSignal signal) {
        owner.onMessage(signal);
    }

    @Override
    public boolean submit(Runnable task) {
        return component.scheduleMT(task);
    }

    @Override
    public boolean isShutdown() {
        return component.isSuccess();
    }

    @Override
    public String toString() {
        return "main task of " + component;
    }
}
