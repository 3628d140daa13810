package prirono;

/**
 * A measured sample written to the log: group, program and text, stamped
 * with a time offset against the local clock.
 */
public class LogSample implements SampleEntry {
    public final String group;
    public final String program;
    public final String text;
    private final long offset;

    public LogSample(String group, String program, String text, long offset) {
        this.group = group;
        this.program = program;
        this.text = text;
        this.offset = offset;
    }

    /** Converts a time of the log into local time. */
    public long localTime(long time) {
        return time + offset;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public int getValue() {
        return 15;
    }
}
