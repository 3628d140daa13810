/*
 * Runs the wrapped action only if the status is not cancelled; the status is checked again on each
 * run.
 */
package prirono.util;

import prirono.ShutdownStatus;

public class RunIfNotOk implements Runnable {
	private final ShutdownStatus condition;
	private final Runnable action;
	
	@Override
	public void run() {
		if(!condition.isCancelled())
			action.run();
	}
	
	RunIfNotOk(ShutdownStatus ob,Runnable prg) {
		super();
		this.condition = ob;
		this.action = prg;
	}

	@Override
	public String toString() {
		return "runOnNonOk "+action+" if "+condition;
	}
}
