package prirono;

/**
 * Runnable that asks the HttpConnectionTask's buffer to dispatch, passing the same task back in.
 */
public class DispatchTask implements Runnable {
    @Override
    public void run() {
        HttpConnectionTask.getBuffer(owner).dispatch(owner);
    }
    
    DispatchTask(final HttpConnectionTask task) {
        super();
        owner = task;
    }
    
    final HttpConnectionTask owner;
}
