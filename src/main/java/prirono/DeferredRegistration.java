/*
 * When run, registers a task with a shutdown handler, skipping registration if the handler has
 * already stopped. Essential tasks pass a message naming the task as the third argument; others
 * pass null.
 */
package prirono;

public class DeferredRegistration implements Runnable
{
    final ShutdownHandler handler;
    private final TaskScheduler task;
    private final String name;
    private final boolean essential;

    @Override
    public void run()
    {
        if (!handler.isStopped())
        {
            handler.register(task,name,essential ? "so did essential "+task : null);
        }
    }

    DeferredRegistration(ShutdownHandler handler,TaskScheduler task,String name,boolean essential)
    {
        this.handler=handler;
        this.task=task;
        this.name=name;
        this.essential=essential;
    }
}
