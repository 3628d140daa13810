/*
 * Runnable that, when run, logs the call and installs the given multi-stream info listener on the
 * owner's player state, storing null as given.
 */
package prirono.osa2;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import prirono.osa2.listeners.MultiStreamInfoListener;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class MultiStreamInfoListenerSetter implements Runnable {
	final PlayerCore owner;
	private final MultiStreamInfoListener listener;
	@Override
	public void run() {
		PlayerCore.getState(owner).log("setMultiStreamInfoListener called", 15, PlayerCore.getTag(owner));
		PlayerCore.getState(owner).multiStreamInfoListener = listener;
	}
}
