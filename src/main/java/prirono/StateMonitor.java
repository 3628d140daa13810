package prirono;

/**
 * A monitor guarding the state of one object (a thread, a pool); threads
 * waiting for a state change are woken with {@link #wakeAll()}.
 */
public final class StateMonitor extends WaitMonitor {
    private StateMonitor(Object owner, String name) {
        super(owner, name);
    }

    public static StateMonitor create(String name) {
        return new StateMonitor(null, name);
    }

    public static StateMonitor create(Object owner) {
        return new StateMonitor(owner, null);
    }
}
