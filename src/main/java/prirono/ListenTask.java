/*
 * Opens a listening socket in compute, then in onStart either reports failure to the
 * ForwardingSocket or sets the socket up for accepting. On success it records the bound address
 * when it differs from the requested one, ties the socket's closing to the ForwardingSocket, marks
 * it ready and installs an AcceptTask as the socket's handler.
 */
package prirono;

import java.io.IOException;

import prirono.util.Closures;

public class ListenTask extends BlockingOperation {
    @Override
    protected void onStart() {
        if(!succeeded()) {
            if(serverConnection != null) {
                serverConnection.close(getShutdownReason());
            }
            
            log.failed(this, "listener");
            return;
        }
        
        final EndPoint endPoint = serverConnection.getAddress();
        // sameAs compares host and port, so a difference in either re-routes to the address the
        // socket reports.
        if(!endPoint.sameAs(address.address)) {
            log.setRoute(new TcpAddress(endPoint));
        }
        
        final AcceptTask acceptTask = new AcceptTask(this, log);
        log.addCloseable(Closures.closing(serverConnection));
        log.ready();
        // The handler is set last, once the stream is ready and the socket is registered to close
        // with it.
        serverConnection.setHandler(acceptTask);
    }
    
    @Override
    protected ShutdownReason compute() {
        try {
            serverConnection = factory.listen(address.address, address.reuseAddr);
            return CommonErrors.OK;
        } catch(IOException e) {
            Log2.logException(e, "Cannot listen on " + address, 15, "osf2tcp");
            return ShutdownReasons.reasonWithMessage(40102, e.getMessage());
        }
    }
    
    ListenTask(final TcpSocketFactory socketFactory, final Stallable context, final String name, final ForwardingSocket socket, final SocketProvider provider,
            final TcpAddress tcpAddress) {
        super(context, name);
        parent = socketFactory;
        log = socket;
        factory = provider;
        address = tcpAddress;
        bindTo(socket);
    }
    
    final TcpSocketFactory parent;
    ListeningSocket serverConnection;
    private final TcpAddress address;
    private final ForwardingSocket log;
    private final SocketProvider factory;
}
