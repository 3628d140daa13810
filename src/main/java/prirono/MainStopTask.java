/*
 * Delivers a stop signal to the main system's handler, resolved for that system; with no handler
 * it logs and stops the system directly, which requires the signal to also be a ShutdownReason.
 */
package prirono;

public class MainStopTask implements Runnable {

	final MainSystem main;

	private final StopSignal stopSignal;

	@Override
	public void run() {
		if(main.handler==null) {
			Log2.log("Main disapeared from "+main,5,"syncts");
			MainSystem.stopWith(main,(ShutdownReason)stopSignal);
		} else {
			main.handler.onData(stopSignal.resolveFor(main));
		}
	}

	MainStopTask(MainSystem main,StopSignal signal) {
		this.main=main;
		this.stopSignal=signal;
	}
	
}
