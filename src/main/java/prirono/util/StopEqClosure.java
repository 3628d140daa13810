/*
 * A task that sends a fixed stop signal to a handler. Equality and hash use only the handler, so
 * two closures with different reasons for the same handler compare equal.
 */
package prirono.util;

import prirono.Assertions;
import prirono.Handler2;
import prirono.StopSignal;
import prirono.Task;

public final class StopEqClosure implements Task {
	private final Handler2 target;
	private final StopSignal reason;
	@Override
	public int hashCode() {
		return target.hashCode();
	}

	@Override
	public void run() {
		target.onData(reason);
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof StopEqClosure))
			return false;
		return target.equals(((StopEqClosure) other).target);
	}

	public StopEqClosure(final Handler2 target,final StopSignal reason) {
		// A null target is passed to Assertions.checkAssertion with a location tag before being
		// stored.
		if (target==null)
			Assertions.checkAssertion(false, "prirono.util.misc.Closure.java(Closure.java:130)");
		this.target=target;
		this.reason=reason;
	}
	@Override
	public String toString() {
		return "ClosureStopEq of "+target;
	}
}
