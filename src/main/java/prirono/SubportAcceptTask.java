/*
 * Handles a connection once its leading port number has been read. It looks up the listener
 * registered for that subport and hands the connection to it, or closes the connection when the
 * read failed, no listener is bound or an expected greeted port does not match.
 */
package prirono;

import prirono.util.OctoBuffer;

public class SubportAcceptTask implements Runnable {
   final StreamPrefixDispatcher owner;
   private final TimedThread socket;
   private final SocketHandler connection;
   private final int autoGreetPort;

   @Override
   public void run() {
      // A read that did not finish closes the connection; the reason is logged only in verbose
      // mode.
      if (!socket.isReady()) {
         if (StreamPrefixDispatcher.getSocketSystem(owner).settings.verbose) {
            Log2.log(connection.getSender() + " --> " + StreamPrefixDispatcher.getBaseAddress(owner) + ": couldn't read port number: " + socket.readPortNumber(), 15, "socksys");
         }
         connection.onClose();
         return;
      }

      final OctoBuffer b = socket.readBuffer();
      // The subport is the first two bytes of the buffer, read as a signed short.
      short rport = b.peekShort(0);

      final Object loa;

      // The map is read under the dispatcher's prefix lock.
      synchronized (StreamPrefixDispatcher.getPrefixLock(owner)) {
         loa = StreamPrefixDispatcher.getPrefixMap(owner).get(new Short(rport));
      }
      if (loa instanceof AbstractSocketHandler) {
         AbstractSocketHandler h1 = (AbstractSocketHandler) loa;
         OctoBuffer b2 = b;
         // A value of 0 or more means a port was already greeted, so the sent port must equal it.
         // The mask compares it as unsigned, so -1 matches 65535. The buffer is then not passed
         // on.
         if (autoGreetPort >= 0) {
            if ((rport & 0xFFFF) != autoGreetPort) {
               Log2.log("Aborting " + connection.getSender() + " --> " + StreamPrefixDispatcher.getBaseAddress(owner)
                     + ": We autogreeted " + autoGreetPort + " but they sent " + rport, 15, "socksys");
               connection.onClose();
               return;
            }
            b2 = null;
         }

         connection.handle(h1.target, b2, h1);
      }
      else {
         // A missing entry, or any value that is not a socket handler, closes the connection.
         if (StreamPrefixDispatcher.getSocketSystem(owner).settings.verbose) {
            Log2.log(loa, "Rejecting " + connection.getSender() + " --> " + StreamPrefixDispatcher.getBaseAddress(owner)
                  + ": no listener bound on subport " + rport, 15, "socksys");
         }
         connection.onClose();
         return;
      }
   }

   SubportAcceptTask(StreamPrefixDispatcher subportServer, TimedThread socket2, SocketHandler socket,
         int autoGreetPort) {
      owner = subportServer;
      this.socket = socket2;
      connection = socket;
      this.autoGreetPort = autoGreetPort;
   }
}
