/*
 * Runs after each connect. It does nothing once the attempt is shut down, fails with 40001 while
 * the current queue is not done, and otherwise tries the next port.
 */
package prirono;

public class RetryTask2 implements Runnable {

    final ConnectionAttempt owner;

    @Override
    public void run() {
        if (owner.isShutdown()) {
            return;
        }
        if (!ConnectionAttempt.currentOf(owner).isDone())
        ConnectionAttempt.failWith(owner, 40001);
        else {
             ConnectionAttempt.retry(owner);
        }
    }

    RetryTask2 (ConnectionAttempt owner) {
        this.owner = owner;
    }

}
