package prirono.util;

/** A frame held as the bytes already encoded. */
public final class RawFrame extends Frame {
    private final byte[] bytes;

    public RawFrame(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
