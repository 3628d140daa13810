package prirono.util;

/** Shared byte array constants. */
public final class ByteArrays {
    public static final byte[] EMPTY_BYTES = new byte[0];

    private ByteArrays() {
    }
}
