/*
 * Clears the runner's timerArmed flag before draining its pending queue, so the drain may arm a
 * new timer.
 */
package prirono;

public class ClearFlagTask implements Runnable {

	final PendingQueueRunner pendingQueueRunner;

	@Override
	public void run() {
		pendingQueueRunner.timerArmed = false;
		PendingQueueRunner.drainPending(pendingQueueRunner);		
	}

	ClearFlagTask(PendingQueueRunner pendingQueueRunner) {
		this.pendingQueueRunner=pendingQueueRunner;
	}
	
}
