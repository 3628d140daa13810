/*
 * Clears four value trackers and fires the matching notification for any that held a value.
 */
package prirono.osa2;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class PendingChangeCheck implements Runnable {
	final PlaySession owner;
	@Override
	public void run() {
		// The non-short-circuit | resets both trackers even when the first reports a change.
		if (PlaySession.getStreamInfo(owner).reset() | PlaySession.getRateSetInfo(owner).reset())
			PlaySession.runNotifyMultiStream(owner);
		if (PlaySession.getSourceInfo(owner).reset() | PlaySession.getMcastInfo(owner).reset()) {
			PlaySession.flushStreamInfo(owner);
		}
	}
}
