/*
 * Connector for one XmlExchangeSocket that defers each connect request to the socket's scheduler
 * as a ConnectTask. The connecting flag, false at construction, lets that task drop requests that
 * arrive while a connection is under way.
 */
package prirono.osa2;

import prirono.osa2.listeners.Connector;

public class ConnectorImpl implements Connector {
	final XmlExchangeSocket owner;
	private boolean connecting;
	ConnectorImpl(XmlExchangeSocket socket) {
		owner = socket;
		connecting = false;
	}
	static XmlExchangeSocket getOwner(ConnectorImpl connector) {
		return connector.owner;
	}
	static void setConnecting(ConnectorImpl connector, boolean connecting) {
		connector.connecting = connecting;
	}
	@Override
	public void connect(String host, int port) {
		owner.scheduler.execute(new ConnectTask(this, host, port));
	}
	static boolean isConnecting(ConnectorImpl connector) {
		return connector.connecting;
	}
}
