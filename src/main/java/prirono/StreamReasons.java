package prirono;

/**
 * Reasons for closing the socket of a connecting stream.
 */
public final class StreamReasons {
    private StreamReasons() {
    }

    /** The reason a socket is closed with when its stream ended with the given status. */
    public static ShutdownReason of(ConnectingStream stream, int status) {
        return ShutdownReasons.reasonWithMessage(status, "stream " + stream + ": " + StatusCodes.describe(status));
    }
}
