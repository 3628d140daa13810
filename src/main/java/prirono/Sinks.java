package prirono;

import prirono.util.OctoBuffer;

/**
 * Helpers for the sinks of tunnels.
 */
public final class Sinks {
    private Sinks() {
    }

    /**
     * Writes what is left in the buffer to the sink as far as it takes it, then ends the sink's
     * output after it (unlike close, which drops what the sink still holds).
     */
    public static void flushAndClose(Connectable sink, OctoBuffer buffer) {
        while (!buffer.isEmpty()) {
            if (sink.writeAll(buffer) <= 0) break;
        }
        sink.finish();
    }
}
