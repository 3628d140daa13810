/*
 * Base for time-source completions in which setDelay always throws and fail ignores the error it
 * is given.
 */
package prirono;

public abstract class AbstractNoOpSignal extends WaitMonitor implements
     TimeSource2, Completion {

    @Override
    public final  void setDelay(long time) {
        throw new RuntimeException("This cannot happen!");
    }

    @Override
    public final  void fail(final Throwable e) {}

    }
