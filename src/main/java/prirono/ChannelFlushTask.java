package prirono;

/**
 * Read handler that passes readable input straight on to the operation's current handler.
 */
final class ChannelFlushTask implements ReadHandler {
    private final OperationReadHttpHeaders operation;

    ChannelFlushTask(OperationReadHttpHeaders operation) {
        this.operation = operation;
    }

    @Override
    public void onReadable() {
        OperationReadHttpHeaders.getNotifier(operation).signal();
    }
}
