/*
 * Runnable that passes the owning ShutdownBase's child signal to one Handler2, with equality based
 * on the identity of that target.
 */
package prirono;

public final class ChildStopper implements KeyedRunnable {
    
    @Override
    public boolean equals(final Object other) {
        // Two stoppers are equal when they hold the same target object, whatever their owners, so
        // a collection that deduplicates by equals keeps one stopper per child.
        return other instanceof ChildStopper && ((ChildStopper)other).target == target;
    }
    @Override
    public int hashCode() {
        return System.identityHashCode(target);
    }
    
    @Override
    public void run() {
        target.onData(owner.childSignal());
    }
    
    ChildStopper(final ShutdownBase parent, final Handler2 child) {
        super();
        owner = parent;
        Assertions.checkNotNull(child);
        target = child;
    }

    @Override
    public String toString() {
        return "ChildStopperEq of " + target;
    }

    final ShutdownBase owner;
    final Handler2 target;
}
