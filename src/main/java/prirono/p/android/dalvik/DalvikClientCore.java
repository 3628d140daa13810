/*
 * Serves one socket from the client process: on start it builds a SessionManager and a
 * SocketSession over the socket, makes each the other's sink so XML nodes flow both ways, and
 * installs a DalvikSessionFactory that answers session requests with DalvikClientSession or
 * DalvikErrorSession. Values passed in from the service are read back by those sessions through
 * the static accessors, and started records whether the client asked for network events.
 */
package prirono.p.android.dalvik;

import prirono.AbstractService;
import prirono.CompletionHandler;
import prirono.SocketHandler;
import prirono.Stallable;
import prirono.client.SessionManager;
import prirono.client.SocketSession;
import prirono.client.XmlNodeSink;
import prirono.p.android.OctoLogMessageReceiver;
import prirono.util.Listener;
import prirono.util.OctoBuffer;

public final class DalvikClientCore extends AbstractService implements ClientCore {
    private NetworkStatusService networkStatusService;
    private CompletionHandler completionHandler;
    private SocketHandler socket;
    private Listener listenerRegistry;
    private OctoLogMessageReceiver logReceiver;
    /**
     * Set from the open message's sendnwevents attribute; false until such a message parses.
     */
    private boolean started = false;

    @Override
    public void onStart() {
        SessionManager clientConnector = new SessionManager(false, this.stallable);
        addChild(clientConnector);
        SocketSession clientDispatcher = new SocketSession(this.stallable, new OctoBuffer(), this.socket, "dalviksc");
        addChild(clientDispatcher);
        clientConnector.setSink((XmlNodeSink) clientDispatcher);
        clientDispatcher.setSink((XmlNodeSink) clientConnector);
        clientConnector.start();
        clientDispatcher.start();
        // When the socket completes, ClientRunnable stops and closes the session manager.
        this.socket.addCompletionHandler(new ClientRunnable(this, clientConnector));
        clientConnector.setFactory(new DalvikSessionFactory(this));
    }

    public DalvikClientCore(Stallable stallable, SocketHandler socketHandler, NetworkStatusService networkStatusService, CompletionHandler completionHandler, Listener listener, OctoLogMessageReceiver octoLogMessageReceiver) {
        super(stallable);
        this.networkStatusService = networkStatusService;
        this.completionHandler = completionHandler;
        this.socket = socketHandler;
        this.listenerRegistry = listener;
        this.logReceiver = octoLogMessageReceiver;
        // The socket is watched from construction, before onStart runs.
        watchTask(socketHandler);
    }

    static void setStarted(DalvikClientCore dalvikClientCore, boolean booleanValue) {
        dalvikClientCore.started = booleanValue;
    }

    static CompletionHandler getCompletionHandler(DalvikClientCore dalvikClientCore) {
        return dalvikClientCore.completionHandler;
    }

    static boolean isStarted(DalvikClientCore dalvikClientCore) {
        return dalvikClientCore.started;
    }

    static Listener getListenerRegistry(DalvikClientCore dalvikClientCore) {
        return dalvikClientCore.listenerRegistry;
    }

    static OctoLogMessageReceiver getLogReceiver(DalvikClientCore dalvikClientCore) {
        return dalvikClientCore.logReceiver;
    }

    static NetworkStatusService getNetworkStatusService(DalvikClientCore dalvikClientCore) {
        return dalvikClientCore.networkStatusService;
    }
}
