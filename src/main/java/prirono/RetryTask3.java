package prirono;

/**
 * When its dispatcher is active, drains the dispatcher's handlers and requests shutdown with code
 * 40120 if draining returns non-null; an inactive dispatcher is left alone.
 */
public final class RetryTask3 implements Runnable {
    @Override
    public void run() {
        if (!owner.isActive()) {
            return;
        }
        
        if(StreamPrefixDispatcher.drainHandlersOf(owner, true) != null) {
            StreamPrefixDispatcher.requestShutdown(owner, 40120);
        }
    }
    
    public RetryTask3(final StreamPrefixDispatcher dispatcher) {
        super();
        owner = dispatcher;
    }
    
    final StreamPrefixDispatcher owner;
}
