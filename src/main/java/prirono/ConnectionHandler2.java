/*
 * Extends EventLoop so that shutdown reasons and attachments reach the two onEvent overloads.
 * submit and connect pass a reason and attachment pair to the owner's executor as a DeliverTask,
 * so they are delivered later. submitOnce, submitStatus and fail call onEvent at once, on the
 * caller's thread. A non-null reason takes precedence over the attachment, and by default a reason
 * shuts the handler down.
 */
package prirono;

/**
 * ConnectionHandler2 extends the EventLoop with convenience methods to
 * deliver shutdown reasons and attachments to *onEvent*.
 */
public abstract class ConnectionHandler2 extends EventLoop {

    /**
     * An attachment is delivered only while the loop has not started, and runPending then starts
     * it; with no reason and a running loop, eventData is dropped.
     */
    private void handle(ShutdownReason reason, Attachment eventData) {
        if (reason != null)
            onEvent(reason);
        else if (!isRunning()) {
            if (eventData != null) 
                onEvent(eventData);
            runPending();
        }
    }

    public final void submit(ShutdownReason reason) {
        enqueue(reason, null);
    }

    static void dispatch(ConnectionHandler2 connection, ShutdownReason reason, Attachment eventData) {
        connection.handle(reason, eventData);
    }

    private void enqueue(ShutdownReason reason, Attachment eventData) {
        owner.execute(new DeliverTask(this, reason, eventData));
    }

    protected ConnectionHandler2(Stallable comper) {
        super(comper);
    }

    /** Returns null while *queue* is running and has not failed. */
    private static ShutdownReason resolve(TaskQueue queue, String source) throws DiagnosticsFactory {
	if (queue.isFailed()) 
	    return ShutdownReasons.reasonWithText(queue, source);
	else if (queue.isRunning())
	    return null;
	throw new DiagnosticsFactory();
    }

    public final void submitStatus(ShutdownStatus status, String reason) {
        ShutdownReason reason2 = ShutdownReasons.reasonWithText(status, reason);
        submitOnce(reason2);
    }
    
    public final void connect(TaskQueue queue, String source, Attachment eventData) {
        try {
            // If the queue has neither failed nor is running, resolve throws and the catch skips
            // enqueuing; a running queue yields a null reason, so only eventData is delivered.
            ShutdownReason reason = resolve(queue, source);
	    enqueue(reason, eventData);
	} catch (DiagnosticsFactory e) {
	}
    }

    /**
     * Wraps *reason* in a ListeningEvent unless its chain already
     * contains one.
     */
    public final void submitOnce(ShutdownReason reason) {
        // The walk starts at reason itself and follows getInner, so a reason that is not a
        // ChainedReason is always wrapped.
        for (Object event = reason; event instanceof ChainedReason; event = ((ChainedReason) event).getInner())
            if (event instanceof ListeningEvent) {
		onEvent(reason);
		return;
	    }
	onEvent(new ListeningEvent(this, reason));
    }
    
    public final void fail(int statusCode, String name) {
        onEvent(new ListeningEvent(this, statusCode, name));
    }

    /**
     * A shutdown reason ends this handler.
     */
    protected void onEvent(ShutdownReason reason) {
        shutdownWithReason(reason);
    }

    /**
     * The default implementation does nothing.
     */
    protected void onEvent(Attachment event) {
    }
    
    public abstract Attachment createEvent();
    
}
