package prirono;

/**
 * A source of named metric values, read by index.
 */
public interface MetricSource {
    /** The prefix of all metric names of this source. */
    String getPrefix();

    int getCount();

    String getName2(int index);

    long getValue(int index);

    long getFlags(int index);
}
