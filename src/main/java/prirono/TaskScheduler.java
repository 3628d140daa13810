package prirono;

public interface TaskScheduler extends DuplexChannel, ContextHolder
{
    boolean submit(Runnable task);

    boolean submitLater(Runnable task);
    
    boolean isDone();
}
