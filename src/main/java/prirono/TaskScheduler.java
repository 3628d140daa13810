package prirono;

public interface TaskScheduler extends DuplexChannel, ContextHolder
{
    boolean submit(Runnable task);

    boolean submitLater(Runnable task);
    
    boolean isDone();

    /** The data this scheduler shut down with. */
    default Object getShutdownData() {
        return getData();
    }

    /** The component at the top of this scheduler's tree. */
    default Stallable getTopLevel() {
        return getContext();
    }
}
