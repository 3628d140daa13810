/*
 * Wraps an ImmediateShutdown so that running this task calls its onStop method.
 */
package prirono;

public class ImmediateStopTask implements Runnable {

	final ImmediateShutdown immediateShutdown;

	@Override
	public void run() {
		immediateShutdown.onStop();
	}

	ImmediateStopTask(ImmediateShutdown immediateShutdown) {
		this.immediateShutdown=immediateShutdown;
	}
	
}
