/*
 * On run, sends the listener a stop signal built from the channel and its close reason. The reason
 * is read at run time, not when the runnable is created.
 */
package prirono.util;

import prirono.DuplexChannel;
import prirono.StopSignalListener;
import prirono.StopSignal;

public class NevermindRunnable implements Runnable {
	private final StopSignalListener listener;
	private final DuplexChannel channel;
	
	NevermindRunnable(final StopSignalListener listener2,final DuplexChannel channel2) {
		this.listener=listener2;
		this.channel=channel2;
	}
	
	@Override
	public void run() {
		this.listener.onEvent(
				StopSignal.create(this.channel,
          this.channel.closeReason()));
	}

	@Override
	public String toString() {
		return "arNevermind on "+listener;
	}
}
