package prirono;

/**
 * Closes a ConnectAttempt's pending connection with a reason built from the stream's current
 * status; ConnectAttempt registers it as a close task on that stream.
 */
public class ConnectCompletion implements Runnable {
    @Override
    public void run() {
        owner.connection.close(StreamReasons.of(callback, callback.status()));
    }
    
    ConnectCompletion(final ConnectAttempt parent, final ConnectingStream callback) {
        owner = parent;
        this.callback = callback;
    }
    
    final ConnectAttempt owner;
    private final ConnectingStream callback;
}
