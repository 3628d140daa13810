package prirono;

/**
 * Base for selector registrations: holds the event loop, the selector and one attachment that
 * starts null, and leaves ready and interest operations, in this package's own bit format, and
 * cancellation to subclasses.
 */
public abstract class SelectionHandler implements Cancellable {
    protected final IoSelector selector;
    protected final EventLoop loop;

    public SelectionHandler(final EventLoop loop, final IoSelector selector) {
        attachment = null;
        this.loop = loop;
        this.selector = selector;
    }

    public final void setAttachment(final Object attachment) {
        this.attachment = attachment;
    }

    public final Object getAttachment() {
        return attachment;
    }

    public abstract int getReadyOps();

    public abstract void setInterest(final int ops);

    @Override
    public abstract void cancel();

    private Object attachment;
}
