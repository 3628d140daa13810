/*
 * Runs after a wait: it resets the socket, clears its waiting flag and connects again to the same
 * host and port.
 */
package prirono.osa2;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ReconnectTask implements Runnable {
	final XmlExchangeSocket owner;
	private final String host;
	private final int port;
	@Override
	public void run() {
		XmlExchangeSocket.reset(owner);
		SessionLog.log("Re-connecting to the same addrees and port after wait.", 15, "scon");
		XmlExchangeSocket.setWaiting(owner, false);
		XmlExchangeSocket.connect(owner, host, port);
	}
}
