/*
 * On run, reports the channel's stop to the handler: with the close reason if one is set, and
 * otherwise with stopCalled bound to the channel.
 */
package prirono.util;

import prirono.DuplexChannel;
import prirono.Handler2;
import prirono.StopSignal;

public class ResolveRunnable implements Runnable {
	private final DuplexChannel channel;
	private final Handler2 handler;
	
	ResolveRunnable(final DuplexChannel channel2,final Handler2 object2) {
		this.channel=channel2;
		this.handler=object2;
	}
	
	@Override
	public void run() {
		final Object object=channel.closeReason();
		if(object!=null)
			handler.onData(StopSignal.create(channel,object));
		else
			handler.onData(StopSignal.stopCalled.withChannel(channel));
	}
}
