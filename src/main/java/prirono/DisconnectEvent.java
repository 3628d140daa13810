package prirono;

/**
 * A counter record of a disconnect: the peer, the direction, the reason and further detail.
 */
public class DisconnectEvent extends CounterEntry {
    private final String peer;
    public final String direction;
    public final String reason;
    public final String detail;

    public DisconnectEvent(int flags, String peer, String direction, String reason, String detail) {
        super(flags);
        this.peer = peer;
        this.direction = direction;
        this.reason = reason;
        this.detail = detail;
    }

    public String peer() {
        return peer;
    }
}
