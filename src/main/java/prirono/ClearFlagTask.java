package prirono;

public class ClearFlagTask implements Runnable {

	final PendingQueueRunner pendingQueueRunner;

	@Override
	public void run() {
		pendingQueueRunner.timerArmed = false;
		pendingQueueRunner.drainPending();		
	}

	ClearFlagTask(PendingQueueRunner pendingQueueRunner) {
		this.pendingQueueRunner=pendingQueueRunner;
	}
	
}
