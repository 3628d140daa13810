package prirono;

import prirono.util.CharSequenceLike;

/**
 * A counter record naming the connection and the source, target and value of the event.
 */
public class CounterEvent extends CounterEntry {
    private final CharSequenceLike name;
    public final String source;
    public final String target;
    public final String value;

    public CounterEvent(int flags, CharSequenceLike name, String source, String target, String value) {
        super(flags);
        this.name = name;
        this.source = source;
        this.target = target;
        this.value = value;
    }

    public CharSequenceLike name() {
        return name;
    }
}
