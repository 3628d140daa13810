/*
 * Timer task for a PendingQueueRunner: it lowers activeCount, clears timerArmed and drains the
 * pending queue.
 */
package prirono;

public class RetryTask implements Runnable {

	final PendingQueueRunner pendingQueueRunner;

	@Override
	public void run() {
		pendingQueueRunner.activeCount--;
		pendingQueueRunner.timerArmed = false;
		PendingQueueRunner.drainPending(pendingQueueRunner);
		// The flag was cleared before draining, so this test shows whether draining armed a timer
		// again; if it did not, a wake task is queued.
		if(!pendingQueueRunner.timerArmed) {
			pendingQueueRunner.owner.submitLater(PendingQueueRunner.getWakeTask(pendingQueueRunner));
		}
	}

	RetryTask(PendingQueueRunner pendingQueueRunner) {
		this.pendingQueueRunner=pendingQueueRunner;
	}
	
}
