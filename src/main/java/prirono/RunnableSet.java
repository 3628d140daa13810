/*
 * A one-shot collection of runnables. While it is open, add puts a runnable at the front and
 * addOrRun puts it at the back. The first run takes the members, drops the collection and runs
 * them. After that the set counts as empty, and add or addOrRun run their argument at once and
 * return false.
 */
package prirono;

import prirono.collect.util.IIterator;
import prirono.collect.util.ListenerSet;

/**
 * A set of runnables registered as a single runnable.
 * <p>
 * Runs the runnables when it is itself run.
 * Runnables added after that are run immediately.
 */
public final class RunnableSet implements Runnable {

    @Override
    public void run() {
        // After the first run, runnables is null, so later runs do nothing.
        if (runnables == null) return;
        if (runnables.isEmpty()) {
            runnables = null;
            return;
        }
        if (runnables.size() == 1) {
            Runnable t = (Runnable) runnables.getFirstKey();
            // The field is cleared before any member runs, so a member that adds to this set
            // during its run is run at once instead of being queued.
            runnables = null;
            t.run();
            return;
        }
        // The iterator is taken before the field is cleared, so the members still run in list
        // order.
        IIterator n = runnables.locationIterator();
        runnables = null;
        while (n.hasNext()) {
            ((Runnable) n.next()).run();
        }
    }

    /**
     * Like add(), but appends the runnable at the end
     */
    public boolean addOrRun(Runnable r) {
        if (r == null) Assertions.checkAssertion(false, "Cannot add an null pointer as runnable");
        if (runnables == null) {
            r.run();
            return false;
        }
        return runnables.addLast(r);
    }

    public boolean isEmpty() {
        // True only after run; an open set with no members does not count as empty here.
        return runnables == null;
    }

    public boolean remove(Runnable t) {
        if (t == null) Assertions.debugCheck(false, "Asked to unregister a null pointer?");
        // Returns false once the set has run.
        if (runnables != null) return runnables.remove(t);
        return false;
    }

    public boolean add(Runnable r) {
        if (r == null) Assertions.checkAssertion(false, "Cannot add an null as runnable");
        if (runnables == null) {
            r.run();
            return false;
        }
        return runnables.addFirst(r);
    }

    private ListenerSet runnables = new ListenerSet(4);
}
