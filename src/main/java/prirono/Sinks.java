package prirono;

import prirono.util.OctoBuffer;

/**
 * Helpers for the sinks of tunnels.
 */
public final class Sinks {
    private Sinks() {
    }

    /** Writes what is left in the buffer to the sink as far as it takes it, then closes the sink. */
    public static void flushAndClose(Connectable sink, OctoBuffer buffer) {
        while (!buffer.isEmpty()) {
            if (sink.writeAll(buffer) <= 0) break;
        }
        sink.close();
    }
}
