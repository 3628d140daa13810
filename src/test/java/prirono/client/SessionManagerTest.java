package prirono.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import prirono.ChannelContext;
import prirono.Stallable;
import prirono.StopSignal;
import prirono.client.problem.Problem;
import prirono.collect.util.MapCollection;
import prirono.util.xml.XmlNode;

public class SessionManagerTest {

    /** A session target as a factory makes them: it records what the peer sends and can answer. */
    static final class EchoTarget extends BaseXmlSession {
        final List<XmlNode> received = new ArrayList<>();

        EchoTarget(Stallable sl) {
            super(sl);
        }

        @Override
        protected void processNode(XmlNode node) {
            received.add(node);
            if ("open".equals(node.getAttribute("cmd", null)))
                forwardNode(new XmlNode("e").setAttribute("cmd", "isopen"));
            if ("ping".equals(node.getAttribute("cmd", null)))
                forwardNode(new XmlNode("e").setAttribute("cmd", "pong"));
        }
    }

    private Stallable component;
    private SessionManager manager;
    private final List<XmlNode> sent = new ArrayList<>();
    private final List<MapCollection> contexts = new ArrayList<>();
    private EchoTarget target;

    @Before
    public void setUp() throws Exception {
        component = Stallable.create(new ChannelContext("test", null), "xmlcon", 0);
        component.startDefault();
        onThread(new Runnable() {
            @Override
            public void run() {
                manager = new SessionManager(false, component);
                manager.setSink(new XmlNodeSink() {
                    @Override
                    public void handleNode(XmlNode node) {
                        sent.add(node);
                    }
                });
                manager.setFactory(new SessionFactory() {
                    @Override
                    public XmlSessionTarget openSession(String type, MapCollection ctx) {
                        contexts.add(ctx);
                        if (!"echo".equals(type))
                            return null;
                        target = new EchoTarget(component);
                        return target;
                    }
                });
            }
        });
    }

    @After
    public void tearDown() {
        component.onMessage(StopSignal.stopCalled);
    }

    private void onThread(final Runnable r) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        component.scheduleMT(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        if (failure[0] != null)
            throw new AssertionError(failure[0]);
    }

    private void receive(final XmlNode node) throws Exception {
        onThread(new Runnable() {
            @Override
            public void run() {
                manager.handleNode(node);
            }
        });
    }

    private static XmlNode node(String id, String cmd) {
        return new XmlNode("e").setAttribute("id", id).setAttribute("cmd", cmd);
    }

    @Test
    public void peerOpensSessionTalksAndCloses() throws Exception {
        XmlNode open = node("c1", "open").setAttribute("type", "echo");
        receive(open);
        assertNotNull(target);
        assertSame(open, contexts.get(0).get(SessionFactory.NODE_KEY));
        assertSame(open, target.received.get(0));

        assertEquals("isopen", sent.get(0).getAttribute("cmd", null));
        receive(node("c1", "ping"));
        assertEquals(2, target.received.size());
        XmlNode pong = sent.get(sent.size() - 1);
        assertEquals("pong", pong.getAttribute("cmd", null));
        assertEquals("c1", pong.getAttribute("id", null));

        receive(node("c1", "close"));
        int seen = target.received.size();
        receive(node("c1", "ping"));
        assertEquals(seen, target.received.size());
        assertTrue(target.isClosed());
        assertNull(SessionManager.getSessions(manager).get("c1"));
    }

    @Test
    public void twoManagersCarryASessionBothWays() throws Exception {
        final List<XmlNode> replies = new ArrayList<>();
        final SessionManager[] client = new SessionManager[1];
        final XmlSessionTarget[] cs = new XmlSessionTarget[1];
        onThread(new Runnable() {
            @Override
            public void run() {
                client[0] = new SessionManager(true, component);
                client[0].setSink(manager);
                manager.setSink(client[0]);
                cs[0] = client[0].openSession("echo", MapCollection.EMPTY);
                cs[0].setSink(new XmlNodeSink() {
                    @Override
                    public void handleNode(XmlNode node) {
                        replies.add(node);
                    }
                });
                cs[0].handleNode(new XmlNode("e").setAttribute("cmd", "open"));
                cs[0].handleNode(new XmlNode("e").setAttribute("cmd", "ping"));
            }
        });
        String id = cs[0].toString();
        assertTrue(id.startsWith("m"));
        assertEquals("echo", target.received.get(0).getAttribute("type", null));
        assertEquals(2, replies.size());
        assertEquals("isopen", replies.get(0).getAttribute("cmd", null));
        assertEquals("pong", replies.get(1).getAttribute("cmd", null));
        assertNotNull(SessionManager.getSessions(manager).get(id));

        onThread(new Runnable() {
            @Override
            public void run() {
                cs[0].onClose();
            }
        });
        onThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        assertNull(SessionManager.getSessions(client[0]).get(id));
        assertNull(SessionManager.getSessions(manager).get(id));
    }

    @Test
    public void unknownTypeIsAnsweredWithClose() throws Exception {
        receive(node("c2", "open").setAttribute("type", "nosuch"));
        assertEquals(1, sent.size());
        XmlNode reply = sent.get(0);
        assertEquals("close", reply.getAttribute("cmd", null));
        assertEquals("c2", reply.getAttribute("id", null));
        Problem problem = Problem.fromNode(reply, false);
        assertTrue(problem.hasItem("unknowntype"));
        assertEquals("nosuch", problem.findItem("unknowntype").argOr(0, null));
    }

    @Test
    public void nodeWithoutIdFailsTheManager() throws Exception {
        receive(new XmlNode("e").setAttribute("cmd", "ping"));
        assertTrue(manager.isClosed());
        assertTrue(Problem.fromContext(manager, false).hasItem("protoerr"));
    }

    @Test
    public void clientSessionMustSendOpenFirst() throws Exception {
        final XmlSessionTarget[] opened = new XmlSessionTarget[2];
        onThread(new Runnable() {
            @Override
            public void run() {
                opened[0] = manager.openSession("play", MapCollection.EMPTY);
                opened[0].handleNode(new XmlNode("e").setAttribute("cmd", "open"));
                opened[1] = manager.openSession("play", MapCollection.EMPTY);
                opened[1].handleNode(new XmlNode("e").setAttribute("cmd", "data"));
            }
        });
        XmlNode first = sent.get(0);
        assertEquals("play", first.getAttribute("type", null));
        assertEquals(opened[0].toString(), first.getAttribute("id", null));
        assertTrue(first.getAttribute("id", null).startsWith("s"));
        assertEquals(1, sent.size());
        assertTrue(((XmlConnectSession) opened[1]).isClosed());
        assertNull(Problem.fromContext((XmlConnectSession) opened[0], false));
    }
}
