package prirono;

import prirono.util.OctoBuffer;

/**
 * Events of sockets: closing after a timeout, delivering buffered data,
 * the end of a pipe's input.
 */
public final class SocketEvents {
    private SocketEvents() {
    }

    /** The reason a socket is aborted with when its peer did not close in time. */
    public static ShutdownReason closedReason() {
        return ShutdownReasons.reasonWithMessage(40001, "Timeout waiting for FIN");
    }

    /** Writes the buffered data to the socket as far as it takes it. */
    public static void deliverBuffer(SocketHandler socket, OctoBuffer buffer) {
        while (!buffer.isEmpty() && socket.isOpen()) {
            if (socket.readFrom(buffer) <= 0) break;
        }
    }

    /** Tells a pipe that its input has ended: it is closed. */
    public static void onClosed(Connectable pipe) {
        pipe.close();
    }
}
