package prirono;

public final class Id3TextFrame extends Id3Frame {

    static final byte[] SINGLE_NULL = new byte[1];

    static final byte[] DOUBLE_NULL = new byte[2];

    protected int textEncoding; // $xx

    protected String text;

    /**
     * Constructor.
     *
     * @param id the 4-character identifier of the frame
     * @param dis the buffer where we read data
     * @param framesize the size of this frame
     */
    public Id3TextFrame(final int id, final prirono.util.WritableBuffer dis, final int framesize) throws prirono.util.CharDecodeException {
        super(id, dis, framesize);
        textEncoding = dis.readUnsignedByte();
        {
            if (textEncoding == 0x00 || textEncoding == 0x03) {
                if (dis.find(SINGLE_NULL, 0) != frameSize - 1 - 1)
                    Assertions.debugCheck(false, "prirono.media3.id3.TextInformationFrame.java(TextInformationFrame.java:45)");
            } else if (textEncoding == 0x01 || textEncoding == 0x02) {
                // UTF-16 with or without BOM, UTF-16BE without BOM
                // -1 because of the first single byte for the encoding
                if (dis.find(DOUBLE_NULL, 0) != frameSize - 1 - 2)
                    Assertions.debugCheck(false, "prirono.media3.id3.TextInformationFrame.java(TextInformationFrame.java:49)");

            } else {
                Assertions.debugCheck(false, "prirono.media3.id3.TextInformationFrame.java(TextInformationFrame.java:51)");
            }
        }
        text = dis.readString();
    }

    /**
     * Returns a string representation of this object; useful for testing and debugging.
     *
     * @return A string representation of this object.
     */
    @Override
    public String toString() {
        return "Id3v2TextInformation(" + frameId + "," + text + ")";
    }

    public String getText() {
        return text;
    }
}
