package prirono;

/**
 * A monitor object used as the lock of a component: threads wait on it with
 * {@link #await()} while holding it and are woken with {@link #wake()} or
 * {@link #wakeAll()}. A monitor may carry a name or an owner for its text form.
 */
public class WaitMonitor {
    private final Object owner;
    private final String name;

    protected WaitMonitor() {
        this(null, null);
    }

    WaitMonitor(Object owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    /** Creates a monitor named by the given text. */
    public static WaitMonitor create(String name) {
        return new WaitMonitor(null, name);
    }

    /** Creates a monitor that describes itself by its owner. */
    public static WaitMonitor create(Object owner) {
        return new WaitMonitor(owner, null);
    }

    /** Creates a monitor described by its owner and a label. */
    public static WaitMonitor createNamed(Object owner, String label) {
        return new NamedKey(owner, label);
    }

    /**
     * Waits until woken. The caller normally holds the monitor already; an
     * interrupt ends the wait and keeps the thread's interrupt flag set.
     */
    public final synchronized void await() {
        try {
            wait();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Waits at most the given number of milliseconds; returns false if interrupted. */
    public final synchronized boolean await(long millis) {
        if (millis <= 0) return true;
        try {
            wait(millis);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Wakes one waiting thread. */
    public final synchronized void wake() {
        notify();
    }

    /** Wakes all waiting threads. */
    public final synchronized void wakeAll() {
        notifyAll();
    }

    @Override
    public String toString() {
        if (name != null) return "monitor '" + name + "'";
        if (owner != null) return "monitor of " + owner.getClass().getName();
        return super.toString();
    }
}
