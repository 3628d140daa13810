package prirono;

/**
 * A flag record whose data is a list of encoded key/value pairs.
 */
public class FlagEvent extends FlagEntry {
    public final byte[] data;

    public FlagEvent(int flags, byte[] data) {
        super(flags);
        this.data = data;
    }
}
