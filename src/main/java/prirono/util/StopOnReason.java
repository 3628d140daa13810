/*
 * Sends a fixed stop signal to the handler on each run; equality is inherited from Object, so it
 * is by identity.
 */
package prirono.util;

import prirono.Handler2;
import prirono.StopSignal;

public class StopOnReason implements Runnable {
	private final Handler2 target;
	private final StopSignal reason;

	StopOnReason(Handler2 target,StopSignal reason) {
		this.target=target;
		this.reason=reason;
	}

	@Override
	public void run() {
		target.onData(reason); 
	}

	@Override
	public String toString() {
		return "arStop for "+target+" with reason "+reason;
	}
}
