/*
 * Runs the wrapped action only if, at run time, the owner has a pull session and it is active;
 * otherwise the action is dropped.
 */
package prirono.osa2;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class RunIfActiveTask implements Runnable {
	final PlaySession owner;
	private final Runnable action;
	@Override
	public void run() {
		if ((PlaySession.getPullSession(owner) != null) && PlaySession.getPullSession(owner).isActive()) {
			action.run();
		}
	}
}
