/*
 * Deferred call that, when run, shuts owner down with a stored status and reason, first logging
 * under tag unless tag is null; toString describes the pending call.
 */
package prirono;

public class ShutdownTask2 implements Runnable {

    final AbstractShutdownable owner;
    private final String tag;
    private final ShutdownStatus status;
    private final String reason;
    
    @Override
    public void run() {
        if (tag != null)
            Log2.log("Shutsdown " + owner + " because " + status + " shutdown with status " + status.getMessage(), 15, tag);
        owner.shutdownWithStatus(status, reason);
    }

    ShutdownTask2(AbstractShutdownable owner, String tag, ShutdownStatus status, String reason) {
        this.owner = owner;
        this.tag = tag;
        this.status = status;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "arShutdownWithStatusOf(" + status + ") on " + owner;
    }
}
