/*
 * Links a task scheduler to a ShutdownHandler owner and acts differently on each run. The first
 * run sets running, hands the owner's runnable to the task, asks the owner to hold off shutdown
 * and signals the task; a later run releases that hold if it was granted. If the owner has a
 * children registry before the first run, running instead unregisters this object from it.
 */
package prirono;

public final class SyncShutdownTask implements Runnable, Marker4
{
    final TaskScheduler task;

    final ShutdownHandler owner;
    final int hash;
    boolean running;
    boolean pending;

    public SyncShutdownTask(ShutdownHandler ISS, TaskScheduler task)
    {
        this.owner = ISS;
        this.task = task;
        // Equal objects share the same task and owner instances, so this difference of identity
        // hashes is the same for both and agrees with equals.
        hash = System.identityHashCode(task) - System.identityHashCode(ISS);
    }

    @Override
    public void run()
    {
        if (running) {
            if (!task.isDone()) Assertions.debugCheck(false, "prirono.syncexec2.shutdown.EvtShutdown.java(EvtShutdown.java:190)");
            if (pending) owner.allowShutdown((Object) this);
        } else if (ShutdownHandler.childrenOf(owner) != null) { // remove ourselves from the children
            if (!task.isDone()) Assertions.debugCheck(false, "prirono.syncexec2.shutdown.EvtShutdown.java(EvtShutdown.java:196)");
            ShutdownHandler.childrenOf(owner).unregister(this);
        } else { // first run: hand the owner's task over and hold off its shutdown while the task is alive, and stop the task
            running = true;
            task.submit(owner.asRunnable());
            if (!task.isDone()) pending = owner.preventShutdown((Object) this);
            if (!task.isDone()) task.onData(owner.childSignal());
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof SyncShutdownTask)) return false;
        SyncShutdownTask m = (SyncShutdownTask) obj; 
        return task == m.task &&
            getOwner() == m.getOwner();
    }

    @Override
    public int hashCode()
    {
        return hash;
    }

    private ShutdownHandler getOwner()
    {
        return owner;
    }
}
