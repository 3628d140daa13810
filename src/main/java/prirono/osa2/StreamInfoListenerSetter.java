/*
 * Runnable that, when run, logs and installs the given stream info listener on the owner's player
 * state, replacing any earlier one.
 */
package prirono.osa2;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import prirono.osa2.listeners.StreamInfoListener;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class StreamInfoListenerSetter implements Runnable {
	final PlayerCore owner;
	private final StreamInfoListener listener;
	@Override
	public void run() {
		PlayerCore.getState(owner).log("setMultiStreamInfoListener called", 15, PlayerCore.getTag(owner));
		PlayerCore.getState(owner).streamInfoListener = listener;
	}
}
