/*
 * Wraps an NIO Selector as a collection source: collectFrom blocks in select, then returns the
 * attachments of the selected keys as a list. The closed and selecting flags tie collectFrom to
 * close: close wakes a select in progress, and collectFrom checks closed both before and after
 * selecting. Any IOException or ClosedSelectorException during collection closes the wrapper
 * before the error reaches the caller.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Set;

import prirono.collect.util.Collection;
import prirono.collect.util.RingList;

/**
 * A collection source backed by an NIO Selector.
 *
 * If you close it, the underlying selector is also closed.
 */
public final class SelectorWrapper extends AbstractCollectionSource
{
    private boolean closed = false;
    private boolean selecting = false;
    final Selector selector;

    @Override public Collection collectFrom
    (long deadline)
      throws IOException
    {
        try
        {
            if (closed)
                throw new ClosedException();
            try
            {
                // Marks a select in progress so close knows to wake it; the finally clears it even
                // when select throws.
                selecting = true;
                //$JL 2 The selector may have been woken up.
                selector.select(deadline);
                
                // A close during select wakes it early with no real selection, so the result is
                // discarded.
                if (closed)
                    throw new ClosedException();
            }
            finally
            {
                selecting = false;
            }
            return selectedValues();
        }
        catch (IOException e)
        {
            close();
            throw e;
        }
        catch (ClosedSelectorException e)
        {
            close();
            throw new ClosedException();
        }
    }

    SelectorWrapper(SocketFactory inner, Selector selector)
    {
        super(inner);
      
        this.selector = selector;
    }
    
    @Override public AbstractCollectionSource copyOf()
    {
        if (!closed)
        {
            // Wakes a blocked select rather than copying; the same instance is returned.
            selector.wakeup();
        }
        return this;
    }

    /**
     * Create a collection with the attached objects of the selected keys and clear the selection.
     */
    private Collection selectedValues()
      throws IOException
    {
        Set selected = selector.selectedKeys();
        if (selected==null)
        {
            Log2.log("selectedKeys is null!",
                     138, "nio");
            throw new IOException("Selected keys are null");
        }

        Object[] selArr = selected.toArray();
        for (int i=0; i<selArr.length; ++i)
        {
            SelectionKey key= (SelectionKey) selArr[i];
            selArr[i] = key.attachment();
        }
        
        // Clearing the selected set keeps these keys from being reported again by the next select,
        // which only adds to it.
        selected.clear();
        return new RingList(selArr, false);
    }

    @Override public void close()
    {
        try
        {
            if (closed)
                return;
            closed = true;
            if (selecting)
                selector.wakeup();
            selector.close();
        }
        catch (IOException e)
        {
            Log2.log((Object) ("When closing selector: "+e), (String) null, 138, "nio");
        }
    }
}
