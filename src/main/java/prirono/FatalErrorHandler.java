/*
 * On an error, reports it and marks the main system as no longer running; the first error fails
 * the system with code 40025 and sets it stopping, while an error that arrives during shutdown
 * forces an immediate exit.
 */
package prirono;

public class FatalErrorHandler implements ErrorHandler {
	final MainSystem system;

	@Override
	public void onError(Throwable e) {
		OctoThread.currentOctoThread().reportError(e);
		system.running=false;
		system.stopping=true;
		if(!MainSystem.isShutdownInProgress(system)) {
			MainSystem.fail(system,40025);
			MainSystem.setStopping(system,true);
		} else {
			Log2.log("This is the second RuntimeException; we will exit immediately",138,"syncts");
			MainSystem.forceExit(system);
		}
	}

	FatalErrorHandler(MainSystem system) {
		this.system=system;
	}

}
