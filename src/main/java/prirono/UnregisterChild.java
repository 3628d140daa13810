package prirono;

import prirono.util.Hashing;

/**
 * Runnable which unregisters a task from an ImmediateShutdown.
 **/
public final class UnregisterChild
  implements Runnable
{
    /**
     * Construct a Runnable which unregisters child when run.
     */
    UnregisterChild(ImmediateShutdown shutdown,Runnable task, UnregisterChild dummy)
    {
      this(shutdown, task);
    }


    private boolean matches(ImmediateShutdown shutdown) {
        return this.shutdown==shutdown;
    }

    @Override public boolean equals(Object other) {
        if (!(other instanceof UnregisterChild))
            return false;
        UnregisterChild second = (UnregisterChild) other;
        return second.matches(this.shutdown) && second.task.equals(this.task);
    }

    /**
     * Construct an object for unregistering a child.
     * @param tse The shutdown to remove the child from.
     * @param task The task to unregister. It should be non-null and have a good equals-implementation.
     */
    private UnregisterChild(ImmediateShutdown tse, Runnable task)
    {
        this.shutdown = tse;
        this.task = task;
        this.hash = Hashing.combineObjects(tse, task);
    }

    @Override public void run()
    {
        shutdown.pending.remove(task);
    }

    @Override public int hashCode()
    {
        return hash;
    }

    private final int hash;
    final ImmediateShutdown shutdown;
    private final Runnable task;

    @Override public String toString() {
        return "UnregisterRunnableChild for "+shutdown;
    }
}
