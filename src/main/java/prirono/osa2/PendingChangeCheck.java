package prirono.osa2;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class PendingChangeCheck implements Runnable {
	final PlaySession owner;
	@Override
	public void run() {
		if (PlaySession.getStreamIdTracker(owner).reset() | PlaySession.getAuthTracker(owner).reset())
			PlaySession.restartPlayback(owner);
		if (PlaySession.getPidTracker(owner).reset() | PlaySession.getUserTracker(owner).reset()) {
			PlaySession.restartConnection(owner);
		}
	}
}
