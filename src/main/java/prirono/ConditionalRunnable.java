/*
 * Runs one of two branches depending on whether a task succeeded, unless the owning TaskGroup has
 * stopped. After a stop neither branch runs. Instead, a task that succeeded and listens for stop
 * signals receives the group's stop signal, so it can still react to the shutdown.
 */
package prirono;

public class ConditionalRunnable implements Runnable
{
    final TaskGroup owner;
    private final StartableTask task;
    private final Runnable thenRun;
    private final Runnable elseRun;

    @Override
    public void run()
    {
        if (owner.isStopped())
        {
            if (task.hasSucceeded())
            {
                if (task instanceof StopSignalListener)
                {
                    ((StopSignalListener)task).onEvent(TaskGroup.getStopSignal(owner));
                }
            }
            return;
        }
        if (task.hasSucceeded())
            thenRun.run();
        else
            elseRun.run();
    }

    ConditionalRunnable(TaskGroup owner,StartableTask task,Runnable thenRun,Runnable elseRun)
    {
        this.owner=owner;
        this.task=task;
        this.thenRun=thenRun;
        this.elseRun=elseRun;
    }
}
