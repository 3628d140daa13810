package prirono.osa2;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import prirono.client.problem.Problem;
import prirono.client.problem.ProblemFactory;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class SocketShutdownTask implements Runnable {
	final ConnectTask2 owner;
	private final String host;
	private final int port;
	@Override
	public void run() {
		ConnectionManager manager = ConnectTask2.getSession(owner);
		SessionLog.log("socket reason: "+Problem.fromSession(ConnectionManager.getPendingReply(manager)), 15, "scon");
		ConnectionManager.setPendingReply(manager, null);
		SessionLog.log("XmlExchangeSocket completed shutdown.", 15, "scon");
		// The client session runs over this socket, so it ends with it.
		if (ConnectionManager.getClientSession(manager)!=null) {
			ConnectionManager.getClientSession(manager).fail(ProblemFactory.connectIoError("socket connection broke down."));
		}
		// A shutdown that was not cancelled leads to a new connection attempt.
		if (!manager.isStopped()) {
			ConnectionManager.reconnectOf(manager, host, port);
		} else
			SessionLog.log("Socket shutdown ok.", 15, "scon");
	}
}
