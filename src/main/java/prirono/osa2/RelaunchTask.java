/*
 * Runs after a wait to reset the socket, clear its waiting flag and start it again.
 */
package prirono.osa2;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class RelaunchTask implements Runnable {
	final XmlExchangeSocket owner;
	@Override
	public void run() {
		XmlExchangeSocket.reset(owner);
		SessionLog.log("Re-launching after wait.", 15, "scon");
		XmlExchangeSocket.setWaiting(owner, false);
		XmlExchangeSocket.start(owner);
	}
}
