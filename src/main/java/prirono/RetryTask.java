package prirono;

public class RetryTask implements Runnable {

	final PendingQueueRunner pendingQueueRunner;

	@Override
	public void run() {
		pendingQueueRunner.activeCount--;
		pendingQueueRunner.timerArmed = false;
		pendingQueueRunner.drainPending();
		if(!pendingQueueRunner.timerArmed) {
			pendingQueueRunner.scheduler.submitLater(pendingQueueRunner.getWakeTask());
		}
	}

	RetryTask(PendingQueueRunner pendingQueueRunner) {
		this.pendingQueueRunner=pendingQueueRunner;
	}
	
}
