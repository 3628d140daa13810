/*
 * When run, switches the listening socket to mode 1, removes itself as that socket's handler and
 * starts an AcceptTask2 with the forwarding socket, itself and its description.
 */
package prirono;

public class AcceptTask implements Runnable {
    @Override
    public void run() {
        owner.serverConnection.setMode(1);
        owner.serverConnection.removeHandler(this);
        
        new AcceptTask2(bus, owner.serverConnection, this, description).start();
    }
    
    AcceptTask(final ListenTask parent, final ForwardingSocket socket) {
        owner = parent;
        bus = socket;
        // Reads the listening socket's address, so ListenTask must have set serverConnection
        // before building this task, which its onStart does.
        description = "Accept " + owner.serverConnection.getAddress();
    }
    
    final ListenTask owner;
    final String description;
    private final ForwardingSocket bus;
}
