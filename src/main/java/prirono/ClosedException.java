package prirono;

import java.io.IOException;

/**
 * Thrown when a closed selector or channel is used.
 */
public final class ClosedException extends IOException {
    public ClosedException() {
        super("closed");
    }
}
