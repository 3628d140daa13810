/*
 * Builds a prefixed stream on top of another ConnectingStream. It listens on that connection; when
 * the connection completes, run reads the peer's reply on a TimedThread with a 5000 timeout and
 * hands the result to a PrefixReadTask. The static helpers give that task access to the prefix
 * length, failure and abort.
 */
package prirono;

public final class ProxyConnector extends ConnectingStream implements Runnable {

    private final ConnectingStream connection2;
    private final int prefixLength;

    static boolean failPrefix(ProxyConnector connector, StreamSource source, String reason) {
        return connector.fail(source, reason);
    }

    ProxyConnector(ConnectingStream connection2, PrefixStreamAddress prefixStreamAddress) {
        super(connection2.context, prefixStreamAddress);
        this.connection2 = connection2;
        this.prefixLength = prefixStreamAddress.prefix;
        addChild((Handle) connection2);
        // Registering as a listener is what makes run execute when connection2 completes.
        connection2.addListener((Runnable) this);
    }

    @Override
    public void run() {
        SocketHandler si;
        // Without a connection, this connector fails with reason prefixbase.
        if ((si = this.connection2.getConnection()) == null) {
            fail((StreamSource) connection2, "prefixbase");
        } else {
            TimedThread t;
            addChild(t = new TimedThread(si, 2));
            t.setTimeout(5000);
            t.start();
            // whenDone defers PrefixReadTask until the thread is done.
            t.whenDone(new PrefixReadTask(this, t, si));
        }
    }

    static int getPrefixLength(ProxyConnector connector) {
        return connector.prefixLength;
    }

    static boolean closeWith(ProxyConnector connector, int code) {
        return connector.abort(code);
    }
}
