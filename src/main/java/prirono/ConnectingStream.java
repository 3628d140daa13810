/*
 * Ties a stream to a socket handler obtained from a connect attempt. A connected socket goes
 * through handle, which attaches an open handler at once or registers one that is not yet open, so
 * that onSocketOpen attaches it later. When a limiter buffer was given, attachConnection first
 * writes its contents into the socket; if data remains, it hands the rest to a ReadPump before
 * attaching. The static helpers give other code in the package access to the context, the
 * connection field and the channel attach.
 */
package prirono;

import prirono.util.OctoBuffer;
import prirono.util.WritableBuffer;

public class ConnectingStream extends AbstractConnection implements Listener {
    private SocketHandler connection;
    private WritableBuffer limiter;

    static PropertyContext contextOf(ConnectingStream stream)
    {
        return stream.context;
    }

    public ConnectingStream(LinkContext ctx, LinkAddress addr)
    {
        super(ctx, addr);
    }

    @Override
    public final void handle(OctoBuffer ignore, SocketHandler connection)
    {
        if (ignore != null) {
            // handle requires a null buffer; a non-null one is reported through checkAssertion.
            Assertions.checkAssertion(false, "prirono.socket3.stream.ConnectingStream.java(ConnectingStream.java:115)");
        }
        if (connection.isOpen()) {
            attachConnection(connection);
        } else {
            register(connection, "created");
        }
    }

    public ConnectingStream(LinkContext ctx, LinkAddress addr, WritableBuffer limiter)
    {
        super(ctx, addr);
        this.limiter = limiter;
    }

    public final void attachConnection(SocketHandler connection)
    {
        if (limiter != null) {
            // empty the input limit buffer into the socket
            while (!limiter.isEmpty() && connection.readFrom(limiter) > 0);
            // The loop above stops as soon as a readFrom call moves nothing, so data left here
            // means a write returned zero or less before the buffer emptied.
            if (!limiter.isEmpty() && connection.isOpen()) {
                // the rest is pumped into the socket before the connection is attached
                ReadPump twoWayLimiter = new ReadPump(connection, limiter);
                twoWayLimiter.start();
                twoWayLimiter.submit(new PipelinerConnectTask(this, twoWayLimiter, connection));
                // Returns without setting the connection field or attaching the channel; the
                // submitted task receives this stream, the pump and the connection. If the socket
                // is closed with data still left, execution falls through and attaches anyway.
                return;
            }
        }
        this.connection = connection;
        attachChannel((DuplexChannel) connection);
    }

    public final SocketHandler getConnection() {
        return connection;
    }

    public static ConnectingStream create(LinkContext s, LinkAddress target, ShutdownReason cause)
    {
        ConnectingStream stream = new ConnectingStream(s, target);
        stream.setReason(cause);
        return stream;
    }

    static void setConnection(ConnectingStream stream, SocketHandler connection)
    {
        stream.connection = connection;
    }

    static void attachTo(ConnectingStream stream, DuplexChannel connection)
    {
        stream.attachChannel(connection);
    }

    static SocketHandler getConnectionOf(ConnectingStream outer)
    {
        return outer.connection;
    }

    public static ConnectingStream createWithCode(LinkContext socketSystem, LinkAddress target, int reason)
    {
        return create(socketSystem, target, ShutdownReasons.reasonFor(reason));
    }

    @Override
    protected void onSocketOpen(SocketHandler socket)
    {
        attachConnection(socket);
    }

    /** The connect attempt produced a connected socket. */
    public final void connected(TcpSocket socket)
    {
        try {
            // An NioTcpSocket is registered with its own selector to obtain the handler; any other
            // socket is used as the handler directly.
            handle(null, socket instanceof NioTcpSocket ? ((NioTcpSocket) socket).selector.register(((NioTcpSocket) socket).getStream()) : (SocketHandler) socket);
        } catch (java.io.IOException e) {
            socket.close(e);
            // StatusCodes describes 40102 as "Socket exception". The socket is closed with the
            // cause before the stream aborts.
            abort(40102);
        }
    }

    public final void failed(ConnectAttempt attempt, String where)
    {
        fail(attempt, where);
    }

    public final void fail(int code)
    {
        abort(code);
    }

    public final void failWith(ReadPump pump, String where)
    {
        fail(pump, where);
    }

    /** The stream now stands for the given prefix address. */
    public final void attachTo(PrefixStreamAddress prefixAddress)
    {
        this.address = prefixAddress;
    }

    /** The attempt is aborted when the stream ends first. */
    public final void setAttempt(final ConnectAttempt attempt)
    {
        queueTask(new Runnable() {
            @Override
            public void run()
            {
                attempt.abort();
            }
        });
    }

    /** Runs the task once the stream is connected; nothing if it fails. */
    public final void start(final Runnable onConnected)
    {
        addListener(new Runnable() {
            @Override
            public void run()
            {
                if (isConnected() && !isShutdown()) onConnected.run();
            }
        });
    }

    /** Runs the task when the stream shuts down. */
    public final void addCloseTask(ConnectCompletion task)
    {
        queueTask(task);
    }

    static String describe(ConnectingStream stream)
    {
        // Gives the address alone, or the address followed by " via " and the connection's
        // description once a connection is set.
        return stream.address + (stream.connection != null ? " via " + stream.connection.describe() : "");
    }
}
