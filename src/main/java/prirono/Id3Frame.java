package prirono;

import prirono.util.WritableBuffer;

/**
 * A frame of an ID3v2 tag: its four-character identifier and its size.
 * Subclasses read the frame body from the buffer.
 */
public abstract class Id3Frame {
    /** The identifier, e.g. "TIT2". */
    protected final String frameId;
    /** The size of the frame body in bytes. */
    protected final int frameSize;

    protected Id3Frame(int id, WritableBuffer body, int frameSize) {
        this.frameId = idToString(id);
        this.frameSize = frameSize;
    }

    public final String getId() {
        return frameId;
    }

    /** The four characters of a frame identifier stored big-endian in an int. */
    static String idToString(int id) {
        char[] c = new char[4];
        for (int i = 0; i < 4; i++) {
            c[i] = (char) ((id >>> (24 - 8 * i)) & 0xFF);
        }
        return new String(c);
    }
}
