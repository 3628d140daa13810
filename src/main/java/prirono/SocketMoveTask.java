package prirono;

import java.io.IOException;
import java.util.Objects;

import prirono.util.Closures;
import prirono.util.OctoBuffer;

public class SocketMoveTask implements Runnable {
   final TcpSocket source;
   private final Stallable factory;
   private final Handler3 executor;
   private final OctoBuffer target;

   boolean firstAttempt;

   final Runnable retryTask;

   SocketMoveTask(TcpSocket source, Stallable factory, Handler3 executor, OctoBuffer hint) {
      this.source = source;
      this.factory = factory;
      this.executor = executor;
      target = hint;
      firstAttempt = true;
      retryTask = Closures.stopOnRequest(TcpSocket.getChannel(source));
   }

   private void failMove() {
      TcpSocket.getChannel(source).markDone();
      executor.handle(target, new NullChannel(factory, CloseReason.CLOSED, source.getReceiver(), source.getSender()));
   }

   @Override
   public void run() {
      // Get dest:
      TcpFactory f2 = (TcpFactory) factory.lookup(TcpSocket.getOwner(source).channel);
      if (f2 == null) {
         Log2.log("Move failed: Dest factory is null. Src is " + TcpSocket.getOwner(source).protocol,
               10, "TcpSel");
         failMove();
      }
      else if (f2.protocol != TcpSocket.getOwner(source).protocol) {
         Log2.log("Cannot move from " + TcpSocket.getOwner(source).protocol + " to "
               + f2.protocol, 5, "TcpSel");
         failMove();
      }
      else if (firstAttempt) {
         TcpFactory.attach(f2, this);
         firstAttempt = false;
         factory.stall(retryTask);
      }
      else {
         factory.resume(retryTask);

         final TcpSocket cs;

         try {
            cs = new TcpSocket(Objects.requireNonNull(f2), TcpSocket.getChannel(source), true);
         }
         catch (IOException e) {
            Log2.log(e, "Move failed: could not create new socket wrapper", 12, "TcpSel");
            failMove();
            return;
         }

         executor.handle(target, cs);
      }
   }
}
