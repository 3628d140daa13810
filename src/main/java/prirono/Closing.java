package prirono;

import prirono.util.OctoBuffer;

public interface Closing extends Handle
{
    public abstract void addCloseAction(Action r);
    
    public abstract boolean isClosed();
    
    public abstract void removeCloseAction(Action r);

    public abstract int read(OctoBuffer b);
    
    public abstract int read(OctoBuffer b,int maxread);
}
