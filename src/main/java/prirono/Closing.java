/*
 * Declares a closable handle: close actions can be added and removed, data can be read into an
 * OctoBuffer with an optional cap, and a read handler can be set or unset.
 */
package prirono;

import prirono.util.OctoBuffer;

public interface Closing extends Handle
{
    public abstract void addCloseAction(Action r);
    
    public abstract boolean isClosed();
    
    public abstract void removeCloseAction(Action r);

    public abstract int read(OctoBuffer b);
    
    public abstract int read(OctoBuffer b,int maxread);

    public abstract void close();

    public abstract void setReadHandler(ReadHandler handler);

    public abstract void unsetReadHandler(ReadHandler handler);

    public abstract void removeListener(CloseListener listener);

    /** The component whose thread this runs on. */
    public default Stallable getExecutor() {
        // Defaults to the handle's own context.
        return getContext();
    }
}
