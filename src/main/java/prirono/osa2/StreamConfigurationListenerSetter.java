/*
 * Runnable that, when run, logs the call and installs the given stream configuration listener on
 * the owner's player state, replacing any earlier one.
 */
package prirono.osa2;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import prirono.osa2.listeners.StreamConfigurationListener;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class StreamConfigurationListenerSetter implements Runnable {
	final PlayerCore owner;
	private final StreamConfigurationListener listener;
	@Override
	public void run() {
		PlayerCore.getState(owner).log("setStreamConfigurationListener called", 15, PlayerCore.getTag(owner));
		PlayerCore.getState(owner).streamConfigurationListener = listener;
	}
}
