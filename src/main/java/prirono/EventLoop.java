package prirono;

/**
 * EventLoop runs the posted runnables once the loop is running.  Call
 * *runPending* to start a loop that has not started yet.
 */
public class EventLoop extends ImmediateShutdown implements TaskQueue {

    private final RunnableQueue queue = new RunnableQueue();
    
    public EventLoop(Stallable superTask) {
        super(superTask);
        attach(queue);
        // 10005: not running yet
        status = 10005;
    }
    
    @Override
    protected final int setStatus(int newStatus) {
        boolean wasRunning = isRunning();
        int oldStatus = super.setStatus(newStatus);
        if (!wasRunning && isRunning()) queue.run();
        return oldStatus;
    }

    /**
     * Post *runnable* to the event loop.
     */
    @Override
    public final void post(Runnable runnable) {
        owner.checkThread();
        queue.add(runnable);
    }

    public final void runPending() {
        if (status == 10005) setStatus(10000);
    }

    @Override
    public final boolean isRunning() {
        return status != 10005;
    }

}
