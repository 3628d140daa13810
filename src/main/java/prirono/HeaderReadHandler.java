package prirono;

/**
 * Read handler on the socket of an OperationReadHttpHeaders: reads what arrived into the
 * operation's buffer and has the operation's handler called until it is consumed.
 */
final class HeaderReadHandler implements ReadHandler {
    private final OperationReadHttpHeaders operation;

    HeaderReadHandler(OperationReadHttpHeaders operation) {
        this.operation = operation;
    }

    @Override
    public void onReadable() {
        if (OperationReadHttpHeaders.getHandler(operation) == null) {
            // Nobody reads now: stop listening until a handler is set again.
            OperationReadHttpHeaders.getSource(operation).removeReadHandler(this);
            return;
        }
        if (OperationReadHttpHeaders.readInto(operation, 32768) > 0) {
            OperationReadHttpHeaders.setReadable(operation, true);
        }
        // the handler is called for as long as it consumes what is buffered
        OperationReadHttpHeaders.getNotifier(operation).signal();
    }
}
