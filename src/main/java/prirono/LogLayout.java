package prirono;

import prirono.util.CharBuffer;

/**
 * Layout of console log lines: whether a header is written before the first
 * line and what ends each line.
 */
public final class LogLayout {
    public static final LogLayout DEFAULT = new LogLayout("");
    /** The default layout writes no header. */
    public static final boolean hasHeader = false;

    private final String trailer;

    public LogLayout(String trailer) {
        this.trailer = trailer;
    }

    /** Removes trailing line breaks from the record and adds the trailer. */
    public void appendTrailer(CharBuffer buffer) {
        while (buffer.size() > 0 && buffer.toString().endsWith("\n")) buffer.deleteTail(1);
        if (trailer.length() != 0) buffer.appendString(trailer);
    }
}
