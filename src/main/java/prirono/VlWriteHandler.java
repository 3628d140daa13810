package prirono;

public class VlWriteHandler implements ReadHandler {
	final OperationReadHttpHeaders operation;

	@Override
	public void onReadable() {
		if (operation.isSuccess() || OperationReadHttpHeaders.isEof(operation) || OperationReadHttpHeaders.isReadable(operation)) {
			OperationReadHttpHeaders.getSource(operation).unsetReadHandler(this);
		} else {
			if (OperationReadHttpHeaders.readInto(operation, 32768) > 0)
				OperationReadHttpHeaders.setReadable(operation, true);
			OperationReadHttpHeaders.getNotifier(operation).signal();
		}
	}

	VlWriteHandler(final OperationReadHttpHeaders operation) {
		this.operation = operation;
	}
}
