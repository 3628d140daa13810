package prirono;

import java.io.IOException;

/**
 * A client TCP socket over a stream channel of a socket factory: binds,
 * connects and registers the channel with a selector.
 */
final class NioTcpSocket implements TcpSocket {
    private final DataStream stream;
    private boolean noDelay;
    private Runnable connectTask;

    final TcpSelector selector;

    NioTcpSocket(DataStream stream, TcpSelector selector) {
        this.stream = stream;
        this.selector = selector;
    }

    /** The wrapped stream channel. */
    DataStream getStream() {
        return stream;
    }

    @Override
    public boolean connect(EndPoint remote) throws IOException {
        return stream.writeHeader(remote);
    }

    /** Runs the task once the connection is established: at once if it is, else when {@link #checkConnected} finds it is. */
    @Override
    public void onConnect(Runnable task) {
        connectTask = task;
        checkConnected();
    }

    /** Runs the connect task if the connection is now established. */
    void checkConnected() {
        Runnable t = connectTask;
        if (t == null) return;
        try {
            if (!stream.isOpen()) return;
        } catch (IOException e) {
            Log2.log(e, "Connect failed on " + this, 15, "osf2tcp");
        }
        connectTask = null;
        t.run();
    }

    @Override
    public void setNoDelay(boolean noDelay) {
        this.noDelay = noDelay;
    }

    public boolean getNoDelay() {
        return noDelay;
    }

    @Override
    public void dispose() {
        close((Object) null);
    }

    @Override
    public void setBlocking(boolean block) throws IOException {
        if (stream instanceof Selectable) ((Selectable) stream).setBlocking(block);
    }

    @Override
    public SelectionHandler register(AbstractCollectionSource selector) {
        return stream instanceof Selectable ? ((Selectable) stream).register2(selector) : null;
    }

    @Override
    public EndPoint getLocalEndPoint() {
        return stream.localAddress();
    }

    @Override
    public void setReuseAddress(boolean reuse) throws IOException {
        stream.setReuseAddress(reuse);
    }

    @Override
    public void bind(EndPoint local) throws IOException {
        stream.bind(local);
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    @Override
    public void close(Object reason) {
        try {
            stream.close();
        } catch (IOException e) {
            Log2.log(e, "When closing " + this + " (" + reason + ")", 138, "osf2tcp");
        }
    }

    @Override
    public String toString() {
        return "TCP socket on " + stream;
    }
}
