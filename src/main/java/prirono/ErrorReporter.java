package prirono;

/**
 * Reports exceptions that escaped the task of an OctoThread to the uncaught exception
 * handler of the process.
 */
public final class ErrorReporter {
    private final OctoUncaughtHandler handler = new OctoUncaughtHandler();

    public void report(OctoThread thread, Throwable error) {
        handler.handle(thread, error);
    }
}
