/*
 * Running this does not run the action; it hands the action to the scheduler's submitLater.
 */
package prirono.util;

import prirono.TaskScheduler;

public class RunOnCloseable implements Runnable {
	private final TaskScheduler scheduler;
	private final Runnable action;

	@Override
	public void run() {
		scheduler.submitLater(action);
	}

	RunOnCloseable(TaskScheduler scheduler, Runnable action) {
		super();
		this.scheduler = scheduler;
		this.action = action;
	}

}
