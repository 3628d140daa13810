package prirono;

import prirono.util.Hashing;

/**
 * Shuts down an ImmediateShutdown when a task that is essential for it shuts down.
 */
public final class EssentialShutdown
  implements Runnable
{
    private final ImmediateShutdown shutdown;
    private final TaskScheduler task;
    private final int hash;
    private final String label;

    @Override public int hashCode() {
        return hash;
    }

    @Override public boolean equals(Object other)
    {
        if (other instanceof EssentialShutdown
            && ((EssentialShutdown) other).shutdown == shutdown
            && ((EssentialShutdown) other).task == task)
            return true;
        return false;
    }

    private EssentialShutdown(ImmediateShutdown shutdown, TaskScheduler task, String label)
    {
        this.task = task;
        this.shutdown = shutdown;
        this.hash = Hashing.combine(shutdown.hashCode(), this.task.hashCode());
        this.label = label;
    }

    @Override public String toString() {
        return "[["
          +task+" is essential for "+shutdown+"]]";
    }

    /**
     * This method will start the shutdown of the monitored instance. Or if the monitored
     * instance has already started its shutdown, this Runnable will be submitted to
     * the task for later execution.
     */
    @Override public void run()
    {
        if (shutdown.isDone())
            task.submitLater(this);
        else
        {
            if (!task.isDone())
                Assertions.debugCheck (false, "prirono.syncexec2.shutdown.ImmShutdown.java(ImmShutdown.java:166)");
            shutdown.queueTask(this);
            shutdown.shutdownFromNamed(task, label, "so did essential "
                                        +task);
        }
    }

    EssentialShutdown(ImmediateShutdown shutdown, TaskScheduler task, String label, EssentialShutdown dummy)
    {
        this(shutdown, task, label);
    }
}
