/*
 * Runnable that, when run, logs the call and installs the given metadata listener on the owner's
 * player state, replacing any earlier one.
 */
package prirono.osa2;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import prirono.osa2.listeners.UMetaDataListener;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class UMetaDataListenerSetter implements Runnable {
	final PlayerCore owner;
	private final UMetaDataListener listener;
	@Override
	public void run() {
		PlayerCore.getState(owner).log("setUMetaDataListener called", 15, PlayerCore.getTag(owner));
		PlayerCore.getState(owner).uMetaDataListener = listener;
	}
}
