package prirono.osa2;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class RelaunchTask implements Runnable {
	final ConnectionManager owner;
	@Override
	public void run() {
		ConnectionManager.setPendingReply(owner, null);
		SessionLog.log("Re-launching after wait.", 15, "scon");
		ConnectionManager.setConnecting(owner, false);
		ConnectionManager.launchClientOf(owner);
	}
}
