/*
 * A task that does nothing, for places where a task is required.
 */
package prirono.util;

import prirono.Task;

public class NothingRunnable implements Task {
	NothingRunnable() {	}
	
	@Override
	public void run() {
		//nothing
	}
	@Override
	public String toString() {
		return "arNothingEq";
	}
}
