/*
 * Handles an uncaught throwable by logging it and, on the first call only, starting a shutdown
 * thread, waiting 30 seconds and exiting the process with status 0.
 */
package prirono;

import prirono.diagnostics.Diagnostics;
import prirono.util.BooleanHolder;

public final class OctoUncaughtHandler {


	private static final BooleanHolder reentered = new BooleanHolder(false);
	private static final ExceptionHandler shutdownHandler = new ShutdownAction();
	
	public void handle(OctoThread t, Throwable e) {
		try {
			Log2.log(e,"In OctoThread default uncaughtException handler",LoggedException.severity(e),"octothread");
			// Later calls return after logging and leave the exit to the first call.
			if(reentered.getAndSet(true)) return;
			if(e instanceof OutOfMemoryError) {
				Log2.log(Diagnostics.describe(),15,"octothread");
			}
			new OctoThread("shutdownlog",shutdownHandler).startThread();
		} catch(Throwable q) {
			// If logging or starting the thread throws, the process exits at once.
			OctoClock.exitProcess(0);
		}
		OctoThread.sleepMillis(30*1000);
		OctoClock.exitProcess(0);
	}


}
