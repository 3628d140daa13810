package prirono;

public class HeaderReadRunnable implements Runnable {
	final OperationReadHttpHeaders operation;

	@Override
	public void run() {
		if (!OperationReadHttpHeaders.isEof(operation)) {
			final Stallable owner = operation.owner;
			owner.scheduleSlice(operation.makeFailure(OperationReadHttpHeaders.getSource(operation), "socket"));
		}
	}

	HeaderReadRunnable(final OperationReadHttpHeaders operation2) {
		operation = operation2;
	}
}
