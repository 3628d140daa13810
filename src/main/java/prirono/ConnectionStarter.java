/*
 * Sets up two header-reading operations for its ChannelConnector, one reading the connector's
 * socket and one reading the pipe's connection. Each one gets an HttpConnectionTask as its read
 * handler, paired with the opposite endpoint. Each handler also takes an entry from a WaitRuns
 * built around the connector's 40001 runnable. Both operations are started only after both are
 * wired and downgraded.
 */
package prirono;

import prirono.util.WaitRuns;

public class ConnectionStarter implements Runnable {
   final ChannelConnector owner;

   @Override
   public void run() {
      // Each waiter.enter() below is handed to one of the two tasks.
      final WaitRuns waiter = new WaitRuns(ChannelConnector.makeRunnable(owner, 40001));

      ChannelConnector.setInbound(owner, new OperationReadHttpHeaders(ChannelConnector.getSocket(owner), true));

      ChannelConnector.getInbound(owner)
            .setReadHandler(new HttpConnectionTask(owner, ChannelConnector.getPipeOf(owner).getConnection(), ChannelConnector.getInbound(owner), waiter.enter(), ChannelConnector.getPrimary(owner)));

      ChannelConnector.downgrade(owner, ChannelConnector.getInbound(owner));

      ChannelConnector.setOutbound(owner,
            new OperationReadHttpHeaders(ChannelConnector.getPipeOf(owner).getConnection(), false));

      ChannelConnector.getOutbound(owner)
            .setReadHandler(new HttpConnectionTask(owner, ChannelConnector.getSocket(owner), ChannelConnector.getOutbound(owner), waiter.enter(), ChannelConnector.getFallback(owner)));

      ChannelConnector.downgrade(owner, ChannelConnector.getOutbound(owner));

      // Starting comes last, so neither side can deliver data before the other side's handler
      // exists.
      ChannelConnector.getInbound(owner).start();
      ChannelConnector.getOutbound(owner).start();
   }

   ConnectionStarter(ChannelConnector aThis) {
      super();
      owner = aThis;
   }
}
