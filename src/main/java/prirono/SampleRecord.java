package prirono;

/**
 * A named sample value from a source, for the summary log.
 */
public class SampleRecord implements SampleEntry {
    public final String name;
    public final String source;
    public final String value;

    public SampleRecord(String name, String source, String value) {
        this.name = name;
        this.source = source;
        this.value = value;
    }

    /** The time as ISO text. */
    public String formatTime(long time) {
        prirono.util.CharBuffer b = new prirono.util.CharBuffer();
        new prirono.util.IsoDateTime(time).format(b, "yyyy-MM-dd HH:mm:ss.SSS");
        return b.toString();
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
