/*
 * When run, adds the stored task to the waiting tasks of the target Stallable.
 */
package prirono;

public class DelegatingRunnable
  implements Runnable
{
    @Override public void run()
    {
        target.addWaiting(task);
    }

    DelegatingRunnable(Stallable waitFor, Runnable task)
    {
        this.target = waitFor;
        this.task = task;
    }
    
    final Stallable target;
    private final Runnable task;
}
