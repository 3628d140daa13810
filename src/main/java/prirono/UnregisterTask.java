package prirono;

/**
 * Removes a waiting task from a Stallable when run.
 */
public class UnregisterTask
  implements WaitTask
{
    @Override public void run()
    {
        target.removeWaiting(task);
    }
    UnregisterTask(Stallable waitFor, Runnable task)
    {
        this.target = waitFor;
        this.task = task;
    }
    final Stallable target;
    private final Runnable task;
}
