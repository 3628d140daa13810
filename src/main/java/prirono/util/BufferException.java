package prirono.util;

/** Thrown when a buffer holds too few bytes for a read, or holds malformed data. */
public class BufferException extends RuntimeException {

    public BufferException() {
        super();
    }

    public BufferException(String message) {
        super(message);
    }
}
