/*
 * Base for NIO-backed sockets whose subclasses supply the channel through getChannel. register2
 * registers that channel with the Selector held by a SelectorWrapper and wraps the key in a
 * SelectionKeyHandler. close and setBlocking log IO failures instead of throwing them.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.spi.AbstractSelectableChannel;

public abstract class SelectableSocket extends ResourceFinalizer implements Selectable {
    
    @Override
    public final SelectionHandler register2(AbstractCollectionSource collectionSource) {
        try {
            // The source must be a SelectorWrapper or the cast fails. Interest set 0 selects
            // nothing until it is changed, a closed channel yields null, and a blocking channel
            // makes register throw IllegalBlockingModeException.
            return new SelectionKeyHandler(this, collectionSource,
                                           getChannel().register(((SelectorWrapper) collectionSource).selector, 0));
        } catch (ClosedChannelException exception) {
            return null;
        }
    }

    abstract AbstractSelectableChannel getChannel();

    @Override
    public void close() {
        try {
            AbstractSelectableChannel selectableChannel = getChannel();
            if (selectableChannel != null) selectableChannel.close();
        } catch (IOException e) {
            Log2.log((Object) ("When closing socket: " + e), (String) null, 138, "nio");
        }
    }
    
    @Override
    public final void setBlocking(boolean blocking) {
        try {
            getChannel().configureBlocking(blocking);
        } catch (ClosedChannelException e) {
            // ignored for a closed channel
        } catch (IOException e) {
            Log2.log((Object) ("When configureing blocking: " + e), (String) null, 138, "nio");
        }
    }
    
}
