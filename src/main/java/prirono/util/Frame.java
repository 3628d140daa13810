package prirono.util;

/** A frame ready to be sent: its encoded bytes. */
public abstract class Frame {
    /** The encoded frame. */
    public abstract byte[] getBytes();
}
