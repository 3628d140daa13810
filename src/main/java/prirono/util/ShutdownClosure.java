/*
 * A task that shuts its target down. Equality and hash follow the target, so two closures for one
 * target are equal.
 */
package prirono.util;

import prirono.Shutdownable;
import prirono.Task;

public final class ShutdownClosure implements Task {
	private final Shutdownable target;

	@Override
	public void run() {
		target.shutdown();
	}
	@Override
	public String toString() {
		return "ClosureShutdown of "+target;
	}

	@Override
	public int hashCode() {
		return target.hashCode();
	}

	public ShutdownClosure(final Shutdownable target) {
		this.target=target;
	}

	@Override
	public boolean equals(Object other) {
		if(! (other instanceof ShutdownClosure))
			return false;
		return target.equals(((ShutdownClosure) other).target);
	}
}
