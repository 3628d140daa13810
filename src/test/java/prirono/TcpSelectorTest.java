package prirono;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TcpSelectorTest {

    @Test
    public void listeningSocketIsToldOfIncomingConnectionOnItsComponent() throws Exception {
        final Stallable component = Stallable.create(new ChannelContext("test", null), "tcp", 0);
        component.startDefault();
        TcpSocketFactory sockets = new TcpSocketFactory(new NioNetworkFactory());
        TcpSelector selector = new TcpSelector(sockets, component);
        for (int i = 0; i < 100 && TcpSelector.getSelector(selector) == null; i++) Thread.sleep(10);
        assertNotNull(TcpSelector.getSelector(selector));

        final ListeningSocket server = selector.listen(new EndPoint(OctoAddress.LOOPBACK, 0), true);
        final CountDownLatch accepted = new CountDownLatch(1);
        final Thread[] ranOn = new Thread[1];
        final SocketHandler[] client = new SocketHandler[1];
        server.setHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    SocketHandler s = server.accept();
                    if (s == null) return;
                    client[0] = s;
                    ranOn[0] = Thread.currentThread();
                    server.removeHandler(this);
                    accepted.countDown();
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        Socket peer = new Socket("127.0.0.1", server.getAddress().getPort());
        try {
            assertTrue(accepted.await(5, TimeUnit.SECONDS));
            assertTrue(client[0].isOpen());
            assertSame(component, Stallable.threadMap().get(ranOn[0]));
        } finally {
            peer.close();
            component.onMessage(StopSignal.stopCalled);
        }
    }
}
