/*
 * Adapts a java.nio SelectionKey to SelectionHandler, translating between this package's operation
 * bits and SelectionKey constants, and attaches itself to the key.
 */
package prirono;

import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;

public final class SelectionKeyHandler extends SelectionHandler {
    /**
     * Maps bit 1 to OP_ACCEPT (16), 4 to OP_READ (1), 8 to OP_WRITE (4) and 2 to OP_CONNECT (8);
     * for example 5 becomes 17.
     */
    static int toSelectOps(int ops) {
        int result = 0;
        if((ops & 1) != 0) {
            result = 16;
        }
        
        if((ops & 4) != 0) {
            result |= 1;
        }
        
        if((ops & 8) != 0) {
            result |= 4;
        }
        
        if((ops & 2) != 0) {
            result |= 8;
        }
        
        return result;
    }
    
    @Override
    public void setInterest(int ops) {
        // An interest update on a cancelled key is silently skipped.
        try {
            key.interestOps(SelectionKeyHandler.toSelectOps(ops));
        } catch(NullPointerException e) {
            Log2.log("Caught NullPointerException!!! " + e, 15, "NIOSelKey");
        } catch(CancelledKeyException e) {
        }
    }
    
    @Override
    public int getReadyOps() {
        try {
            return fromSelectOps(key.readyOps());
        } catch(CancelledKeyException e) {
            return 0;
        }
    }
    
    /**
     * Inverse of toSelectOps: 17, OP_ACCEPT with OP_READ, maps back to 5.
     */
    static int fromSelectOps(int ops) {
        int result = 0;
        if((ops & 16) != 0) {
            result = 1;
        }
        
        if((ops & 1) != 0) {
            result |= 4;
        }
        
        if((ops & 4) != 0) {
            result |= 8;
        }
        
        if((ops & 8) != 0) {
            result |= 2;
        }
        
        return result;
    }
    
    @Override
    public void cancel() {
        key.cancel();
    }
    
    public SelectionKeyHandler(EventLoop loop, IoSelector selector, SelectionKey selectionKey) {
        super(loop, selector);
        key = selectionKey;
        // Attaching lets code that holds only the SelectionKey reach this handler through
        // attachment().
        key.attach(this);
    }
    
    /** A handler for the key of the socket's channel; the socket is kept as attachment. */
    public SelectionKeyHandler(SelectableSocket socket, AbstractCollectionSource selector, SelectionKey selectionKey) {
        // The loop and selector fields stay null, and the key is attached to the handler, not to
        // the socket.
        this((EventLoop) null, (IoSelector) null, selectionKey);
        setAttachment(socket);
    }

    private final SelectionKey key;
}
