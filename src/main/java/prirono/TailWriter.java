package prirono;

import prirono.util.CharBuffer;

/**
 * A log output that writes the tail of a formatted record.
 */
public class TailWriter extends LogOutput {
    public TailWriter(java.io.PrintStream out) {
        super(out);
    }

    /** Writes the text of the buffer as the tail of the current record. */
    public void writeTail(CharBuffer buffer) {
        write(buffer);
    }
}
