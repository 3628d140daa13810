package prirono;

import java.io.IOException;

/**
 * An implementation of a TCP socket.
 */
public final class TcpStreamSocket extends SocketBase implements SocketHandler {
    private EndPoint localAddress;
    private EndPoint remoteAddress;
    final SocketFactory factory;
    private final DataStream channel;
    private boolean closing;
    /** The selector that reports the channel's readiness and the channel's key with it; null if not registered. */
    private TcpSelector selector;
    private SelectionHandler selection;
    /** Whether the selector is asked to report that the channel can take data (only while a send was cut short). */
    private boolean writeWanted;
    /** Whether the selector is asked to report readability (not while nobody reads the channel). */
    private boolean readWanted = true;

    private void handleIoError(final IOException e) {
        Log2.log(e, "Shutting down " + this + " due to exception", 15, "socksys");
        this.closeWith(ShutdownReasons.reasonWithMessage(40102, e.getMessage()));
    }

    /**
     * Moves this socket to the given stallable. Returns false if the socket is
     * closed or the target is shut down.
     */
    @Override
    public boolean handle(final Stallable target, final prirono.util.OctoBuffer buffer, final Handler3 handler) {
        this.factory.stallable.ensureRunning();
        this.markComponent("moveComponent");
        if (this.closeReason != null) {
            return false;
        } else if (target == this.factory.stallable) {
            handler.handle(buffer, this);
            return true;
        } else {
            synchronized (this.factory.lock) {
                if (this.pendingWrite != null) {
                    this.pendingWrite.cancel();
                }

                this.factory.sockets.remove(this);
            }

            this.detach();
            if (!target.tryEnqueue(new SocketMoveTask(this, target, handler, buffer))) {
                Log2.log("Cannot move " + this + " to shut-down " + target, 15, "TcpSel");
                try {
                    this.channel.close();
                } catch (IOException e) {
                    this.handleIoError(e);
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Connects to the given address.
     */
    public boolean connectTo(final EndPoint address) throws IOException {
        return this.resolveAddresses(this.channel.writeHeader(address));
    }

    public boolean finishConnect() throws IOException {
        this.addFlag(2);
        return this.resolveAddresses(this.channel.isOpen());
    }

    private boolean resolveAddresses(final boolean connected) throws IOException {
        if (!connected) {
            return false;
        } else {
            this.localAddress = this.channel.localAddress();
            this.remoteAddress = this.channel.getHeader();
            if (this.localAddress == null) {
                Log2.log("Could not get local address" + " for wrapping OctoSocketChannel" + " - remote is " +
                         this.remoteAddress, 138, "TcpSel");
                this.localAddress = new EndPoint(2131560521, 0);
            }

            if (this.remoteAddress == null) {
                Log2.log("Could not get remote addresses for wrapping OctoSocketChannel" +
                         " - local is " + this.localAddress, 138, "TcpSel");
                this.remoteAddress = new EndPoint(-1442906114, 65534);
            }

            return true;
        }
    }

    @Override
    public void closeNow() {
        this.closing = true;
        if (this.isActive()) {
            try {
                this.channel.flush();
            } catch (IOException e) {
                this.handleIoError(e);
            }

            this.setWriteHandler((WriteHandler) null);
        }
    }

    /**
     * Reads at most 'count' bytes from the TCP connection into the given buffer.
     */
    @Override
    public int read(final prirono.util.WritableBuffer buffer, final int count) {
        if (buffer.available() <= count) {
            return this.read(buffer);
        } else {
            int read = this.read(buffer.limit(count));
            buffer.skip((long) read);
            return read;
        }
    }

    private int writeBounded(final prirono.util.OctoBuffer buffer, final int count) {
        if (this.closeReason != null) {
            return -1;
        } else {
            if (count > 0) {
                this.addFlag(4);
            }
            int before = buffer.getSize();

            try {
                return this.channel.readInto(buffer, count);
            } catch (IOException e) {
                this.handleIoError(e);
                return buffer.getSize() - before;
            }
        }
    }

    @Override
    public int write(final prirono.util.OctoBuffer buffer, final int count) {
        int written = this.writeBounded(buffer, count);
        if (this.closeReason != null) {
            this.setCompletionCallback((CompletionCallback) null);
        }

        return written;
    }

    static DataStream channelOf(TcpStreamSocket socket) {
        return socket.channel;
    }

    static SocketFactory factoryOf(TcpStreamSocket socket) {
        return socket.factory;
    }

    @Override
    public int write(final prirono.util.OctoBuffer buffer) {
        return this.write(buffer, 100000);
    }

    private int readInternal(final prirono.util.WritableBuffer buffer) {
        int available = buffer.available();
        if (available > 0) {
            this.addFlag(8);
        }

        try {
            return this.channel.readFrom(buffer);
        } catch (IOException e) {
            this.handleIoError(e);
            return available - buffer.available();
        }
    }

    @Override
    public int read(final prirono.util.WritableBuffer buffer) {
        int pending = buffer.available();
        int read = this.readInternal(buffer);
        if (this.closeReason != null) {
            this.setWriteHandler((WriteHandler) null);
        } else if (read < pending) {
            // the channel took less than was pending: be told when it can take more
            this.wantWrite(true);
        }

        return read;
    }

    /** Registered with the selector under the given key, which reports readability (and writability on request). */
    void setSelection(final TcpSelector selector, final SelectionHandler selection) {
        this.selector = selector;
        this.selection = selection;
    }

    private synchronized void wantWrite(final boolean want) {
        if (want != this.writeWanted && this.selection != null) {
            this.writeWanted = want;
            this.selector.setInterest(this.selection, (this.readWanted ? 4 : 0) | (want ? 8 : 0));
        }
    }

    private synchronized void wantRead(final boolean want) {
        if (want != this.readWanted && this.selection != null) {
            this.readWanted = want;
            this.selector.setInterest(this.selection, (want ? 4 : 0) | (this.writeWanted ? 8 : 0));
        }
    }

    /** Readability is asked for again once somebody reads the channel. */
    @Override
    protected void onReadersChanged() {
        if (this.hasReadHandler() || this.getHandler() != null) {
            this.wantRead(true);
        }
    }

    /**
     * Called by the selector after it reported the channel readable: if nobody reads it, readability
     * is no longer asked for (an unread channel, e.g. at its end, would be reported again and again).
     */
    synchronized void checkReaders() {
        if (!this.hasReadHandler() && this.getHandler() == null) {
            this.wantRead(false);
        }
    }

    /**
     * Called by the selector when the channel can take data after a send was cut short: the
     * interest in writing is dropped (a further short send asks again) and the write handler called.
     */
    void onWritable() {
        if (!this.writeWanted) {
            return;
        }
        this.wantWrite(false);
        WriteHandler handler = this.getWriteHandler();
        if (handler != null && this.closeReason == null) {
            handler.dispose();
        }
    }

    @Override
    public String toString() {
        return this.channel == null ? super.toString() + " (channel==null)" :
                "TCP socket " + this.channel.localAddress() + " --> " +
                        this.channel.getHeader();
    }

    @Override
    public Address getReceiver() {
        return new TcpAddress(this.localAddress);
    }

    @Override
    public Address getSender() {
        return new TcpAddress(this.remoteAddress);
    }

    @Override
    public int getMss() {
        return 536;
    }

    TcpStreamSocket(final SocketFactory factory, final DataStream channel, final boolean connected) throws IOException {
        super(factory, channel);
        this.factory = factory;
        this.channel = channel;
        this.resolveAddresses(connected);
    }
}
