package prirono;

import prirono.util.OctoBuffer;
import prirono.util.WritableBuffer;

/**
 * A socket that is closed from the start, e.g. because moving a socket to
 * another component failed. It keeps the addresses of the lost connection;
 * reading reports the end of the stream and nothing can be written.
 */
public final class NullChannel extends SocketBase implements SocketHandler {
    private final Stallable owner;
    private final Address receiver;
    private final Address sender;

    public NullChannel(Stallable owner, ShutdownReason reason, Address receiver, Address sender) {
        super(null, null);
        this.owner = owner;
        this.receiver = receiver;
        this.sender = sender;
        closeWith(reason);
    }

    /**
     * Moves data between the ends; a closed channel has nothing to move and
     * returns false, which ends a read loop.
     */
    public boolean pump(boolean write, boolean read) {
        return false;
    }

    /** A closed channel stays where it is. */
    @Override
    public boolean handle(Stallable target, OctoBuffer buffer, Handler3 handler) {
        return false;
    }

    @Override
    public int read(WritableBuffer buffer) {
        return -1;
    }

    @Override
    public int read(WritableBuffer buffer, int count) {
        return -1;
    }

    @Override
    public int write(OctoBuffer buffer) {
        return -1;
    }

    @Override
    public int write(OctoBuffer buffer, int count) {
        return -1;
    }

    @Override
    public Stallable getContext() {
        return owner;
    }

    @Override
    public Address getReceiver() {
        return receiver;
    }

    @Override
    public Address getSender() {
        return sender;
    }

    @Override
    public String toString() {
        return "closed socket " + sender + " --> " + receiver + " on " + owner + ": " + closedReason();
    }
}
