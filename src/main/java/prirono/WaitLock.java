package prirono;

/**
 * The lock a working thread sleeps on while it has nothing to do. A
 * {@link Completion} offers work to the sleeping thread through it.
 */
public class WaitLock extends WaitMonitor {
    protected WaitLock() {
        super();
    }
}
