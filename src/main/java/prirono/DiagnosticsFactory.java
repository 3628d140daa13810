package prirono;

/**
 * Thrown when a queue is asked for a reason to stop while it is neither running nor failed,
 * i.e. it has finished normally and there is nothing to report.
 */
public final class DiagnosticsFactory extends Exception {
    public DiagnosticsFactory() {
        super("queue finished normally");
    }
}
