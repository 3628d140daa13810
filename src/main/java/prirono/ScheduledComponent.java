/*
 * A component on a Stallable that keeps one reusable timer task and can run slices on the
 * component's thread. start moves the status from 10003 to 10000 once and calls onStart3. onStop
 * removes its delayed tasks from the owner.
 */
package prirono;

import prirono.collect.util.HashSet2;
import prirono.collect.util.IIterator;

/**
 * Component that can schedule a pending task.
 */
public abstract class ScheduledComponent extends ImmediateShutdown implements ConnectionHandler {

    @Override
    public final void start() {
        // Only the first start from the constructed status 10003 has any effect.
        if (status != 10003) return;
        setStatus(10000);
        onStart3();
    }

    protected void onStart3() {
        // NOP
    }

    protected final void scheduleRunnable(Runnable runnable) {
        owner.scheduleSlice(runnable);
    }

    @Override
    protected void onStop() {
        // Removes every delayed task from the component, so none of them fires after the stop.
        if (pendingTasks != null) {
            for (IIterator i = pendingTasks.iterator(); i.hasNext(); )
                owner.removeDelayed((Runnable) i.next());
        }
        if (pendingRunnable != null) owner.removeDelayed(pendingRunnable);
    }

    /**
     * Use to replace scheduled task by a fresh one, removing the previous one if it exists
     */
    public final void scheduleAfter(int delay) {
        if (isShutdown()) return; // Do not schedule after dead
        // The TIMER task is created once, so every call reschedules the same runnable.
        if (pendingRunnable == null) {
            pendingRunnable = createTask(Actions.TIMER);
        }
        // The delay counts from a freshly read time rather than the cached time of the current
        // slice.
        owner.refreshTime();
        owner.scheduleDelayed(delay, pendingRunnable);
    }

    public ScheduledComponent(Stallable parent) {
        super(parent);
        status = 10003;
    }

    private Runnable pendingRunnable;
    private HashSet2 pendingTasks;
}
