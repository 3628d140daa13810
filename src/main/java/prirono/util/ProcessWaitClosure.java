/*
 * A thread that blocks until the process exits and then runs the task on this thread.
 */
package prirono.util;

import prirono.Log2;
import prirono.OctoThread;
import prirono.Task;

public class ProcessWaitClosure extends OctoThread {
	private final Task task;
	private final Process process;
	
	ProcessWaitClosure(String processWaiting, Process process, Task task) {
		super(processWaiting);
		this.process=process;
		this.task=task;
	}

	@Override
	public void runTask() {
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			Log2.log(e,"Unexpected interrupted exception",5,"Closure");
		}
		task.run();
	}
}
