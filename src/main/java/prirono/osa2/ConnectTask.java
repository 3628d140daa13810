/*
 * Starts a connection on the owner's socket unless one is already in progress: it raises the
 * connecting flag, marks the socket inactive, then connects to the stored host and port.
 */
package prirono.osa2;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ConnectTask implements Runnable {
	final ConnectorImpl owner;
	private final String host;
	private final int port;
	@Override
	public void run() {
		if (ConnectorImpl.isConnecting(owner)) {
			return; // Dropping request since we are already connecting
		}
		ConnectorImpl.setConnecting(owner, true);
		XmlExchangeSocket.setActive(ConnectorImpl.getOwner(owner), false);
		XmlExchangeSocket.connect(ConnectorImpl.getOwner(owner), host, port);
	}
}
