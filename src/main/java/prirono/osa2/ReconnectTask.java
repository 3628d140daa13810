package prirono.osa2;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ReconnectTask implements Runnable {
	final ConnectionManager owner;
	private final String host;
	private final int port;
	@Override
	public void run() {
		ConnectionManager.setPendingReply(owner, null);
		SessionLog.log("Re-connecting to the same addrees and port after wait.", 15, "scon");
		ConnectionManager.setConnecting(owner, false);
		ConnectionManager.connectToOf(owner, host, port);
	}
}
