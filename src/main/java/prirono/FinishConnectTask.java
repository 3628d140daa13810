package prirono;

/**
 * Runs when the socket of a connect attempt has connected: the stream gets the socket.
 */
final class FinishConnectTask implements Runnable {
    private final ConnectAttempt attempt;
    private final ConnectingStream stream;
    private final ConnectCompletion completion;

    FinishConnectTask(ConnectAttempt attempt, ConnectingStream stream, ConnectCompletion completion) {
        this.attempt = attempt;
        this.stream = stream;
        this.completion = completion;
    }

    @Override
    public void run() {
        if (stream.isFinished()) {
            // The stream gave up meanwhile: its close task closes the socket.
            completion.run();
            return;
        }
        stream.connected(attempt.connection);
    }
}
