package prirono;

/**
 * The main component of a system: the component connections and listeners
 * run on. It is running once started and stopping once a fatal error or a
 * stop request takes it down; a handler, when set, receives its stop signal.
 */
public abstract class MainSystem extends MultiThreadShutdown {
    /** True while the system runs normally. */
    boolean running = true;
    /** True once the system is going down. */
    boolean stopping = false;
    /** Receives the stop signal instead of the system itself, if set. */
    Handler2 handler;

    protected MainSystem(WaitMonitor monitor) {
        super(monitor);
    }

    /** Starts the system's working thread if it is not started yet. */
    public abstract void ensureStarted();

    /** Ends the working thread at once, without running the remaining tasks. */
    protected abstract void exitNow();

    /** The time of the system's clock, read at most once per refresh. */
    public abstract long getClockTime();

    /** Lets the system replace the reason it shuts down with. */
    protected Object resolveShutdown(int status, Object result) {
        return super.transformReason(status, result);
    }

    @Override
    protected final Object transformReason(int status, Object reason) {
        return resolveShutdown(status, reason);
    }

    /** Shuts the system down with the given status code. */
    static void fail(MainSystem system, int code) {
        system.shutdownWithCode(code);
    }

    static void forceExit(MainSystem system) {
        system.running = false;
        system.exitNow();
    }

    static boolean isShutdownInProgress(MainSystem system) {
        return system.stopping || system.isSuccess();
    }

    static void setStopping(MainSystem system, boolean stopping) {
        system.stopping = stopping;
    }

    /** Shuts the system down with the given reason. */
    static void stopWith(MainSystem system, ShutdownReason reason) {
        system.stopping = true;
        system.shutdownWithReason(reason);
    }
}
