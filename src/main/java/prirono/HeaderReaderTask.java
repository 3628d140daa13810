package prirono;

/**
 * Runs when the socket of an OperationReadHttpHeaders changes state: input that is still
 * pending goes to the read handler.
 */
final class HeaderReaderTask implements Runnable {
    private final OperationReadHttpHeaders operation;

    HeaderReaderTask(OperationReadHttpHeaders operation) {
        this.operation = operation;
    }

    @Override
    public void run() {
        if (OperationReadHttpHeaders.hasPendingInput(operation)) {
            OperationReadHttpHeaders.getNotifier(operation).schedule();
        }
    }

    @Override
    public String toString() {
        return "Read headers of " + operation;
    }
}
