package prirono;

/**
 * Hands input that is already buffered in an OperationReadHttpHeaders to its read handler.
 */
final class ChannelDrainTask extends CancelableRunnable {
    private final OperationReadHttpHeaders operation;

    ChannelDrainTask(OperationReadHttpHeaders operation, ContextHolder owner) {
        super(owner);
        this.operation = operation;
    }

    @Override
    protected void fire() {
        // Keeps calling the handler while it consumes what is buffered.
        while (OperationReadHttpHeaders.hasPendingInput(operation)
                && OperationReadHttpHeaders.getHandler(operation) != null) {
            if (!OperationReadHttpHeaders.invokeHandler(operation)) break;
            if (OperationReadHttpHeaders.isEof(operation) && !OperationReadHttpHeaders.isReadable(operation)) {
                // once more, for the handler to see the end of the source (state 2)
                if (operation.getState() == 2 && OperationReadHttpHeaders.getHandler(operation) != null) {
                    OperationReadHttpHeaders.invokeHandler(operation);
                }
                break;
            }
        }
    }

    @Override
    public String toString() {
        return "Drain " + operation;
    }
}
