/*
 * Finishes a socket shutdown for the owning session. It resets the socket, and when a shutdown
 * handler is set, gives it a connect I/O error reason and fires it. It then reconnects to the
 * stored host and port unless the socket status is cancelled.
 */
package prirono.osa2;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import prirono.StopSignal;
import prirono.client.problem.ProblemFactory;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class SocketShutdownTask implements Runnable {
	final SocketSession owner;
	private final String host;
	private final int port;
	@Override
	public void run() {
		XmlExchangeSocket.reset(SocketSession.getSocket(owner));
		SessionLog.log("XmlExchangeSocket completed shutdown.", 15, "scon");
		if (XmlExchangeSocket.getShutdownHandler(SocketSession.getSocket(owner))!=null) {
			SessionLog.log("socket reason: "+XmlExchangeSocket.getStatus(SocketSession.getSocket(owner)).getMessage(), 15, "scon");
			// The reason is set before fire so the handler sees it.
			XmlExchangeSocket.getShutdownHandler(SocketSession.getSocket(owner)).setReason(StopSignal.of(ProblemFactory.connectIoError("socket connection broke down.")));
			XmlExchangeSocket.getShutdownHandler(SocketSession.getSocket(owner)).fire();
		}
		// A shutdown that was not cancelled leads to a new connection attempt.
		if (!XmlExchangeSocket.getStatus(SocketSession.getSocket(owner)).isCancelled()) {
			XmlExchangeSocket.reconnect(SocketSession.getSocket(owner), host, port);
		} else
			SessionLog.log("Socket shutdown ok.", 15, "scon");
	}
}
