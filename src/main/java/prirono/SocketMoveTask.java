/*
 * Moves a TCP stream socket's channel to a destination factory found through the source factory's
 * channel. The task runs twice. The first run attaches the task to the destination and stalls the
 * factory with a retry task. The second run resumes it and hands the channel to the executor,
 * wrapped in a new socket on the destination. A missing destination, a protocol mismatch or a
 * failure to create the wrapper marks the channel done and hands the executor a closed NullChannel
 * instead.
 */
package prirono;

import java.io.IOException;
import java.util.Objects;

import prirono.util.Closures;
import prirono.util.OctoBuffer;

public class SocketMoveTask implements Runnable {
   final TcpStreamSocket source;
   private final Stallable factory;
   private final Handler3 executor;
   private final OctoBuffer target;

   boolean firstAttempt;

   final Runnable retryTask;

   SocketMoveTask(TcpStreamSocket source, Stallable factory, Handler3 executor, OctoBuffer hint) {
      this.source = source;
      this.factory = factory;
      this.executor = executor;
      target = hint;
      firstAttempt = true;
      retryTask = Closures.stopOnRequest(TcpStreamSocket.channelOf(source));
   }

   private void failMove() {
      TcpStreamSocket.channelOf(source).markDone();
      // The closed channel is built from the source's receiver and sender, in that order.
      executor.handle(target, new NullChannel(factory, CloseReason.CLOSED, source.getReceiver(), source.getSender()));
   }

   @Override
   public void run() {
      // Get dest:
      TcpFactory f2 = (TcpFactory) factory.lookup(TcpStreamSocket.factoryOf(source).channel);
      if (f2 == null) {
         Log2.log("Move failed: Dest factory is null. Src is " + TcpStreamSocket.factoryOf(source).protocol,
               10, "TcpSel");
         failMove();
      }
      else if (f2.protocol != TcpStreamSocket.factoryOf(source).protocol) {
         Log2.log("Cannot move from " + TcpStreamSocket.factoryOf(source).protocol + " to "
               + f2.protocol, 5, "TcpSel");
         failMove();
      }
      else if (firstAttempt) {
         TcpFactory.attach(f2, this);
         firstAttempt = false;
         factory.stall(retryTask);
      }
      else {
         // The stalled retry task is resumed before the new socket is created, whether or not that
         // creation succeeds.
         factory.resume(retryTask);

         final TcpStreamSocket cs;

         try {
            cs = new TcpStreamSocket(Objects.requireNonNull(f2), TcpStreamSocket.channelOf(source), true);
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
