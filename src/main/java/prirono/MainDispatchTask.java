package prirono;

/**
 * Hands a stop message to a component on its working thread.
 */
final class MainDispatchTask implements Runnable {
    private final Stallable component;
    private final StopSignal message;

    MainDispatchTask(Stallable component, StopSignal message) {
        this.component = component;
        this.message = message;
    }

    @Override
    public void run() {
        component.stopWithReason(message);
    }

    @Override
    public String toString() {
        return "stop(" + message + ") of " + component;
    }
}
