/*
 * When run, copies the two values of the pull session's current playback info into the owning
 * session's player settings.
 */
package prirono.osa2;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class InfoUpdateTask implements Runnable {
	final PlaySession owner;
	@Override
	public void run() {
		UpdateInfo info = PlaySession.getPullSession(owner).playback.getInfo();
		PlaySession.getPlayerSettings(owner).update(info.value1, info.value2);
	}
}
