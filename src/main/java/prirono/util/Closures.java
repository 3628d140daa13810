package prirono.util;

import prirono.Assertions;
import prirono.ClosableReader;
import prirono.DuplexChannel;
import prirono.Handler2;
import prirono.StopSignalListener;
import prirono.ShutdownStatus;
import prirono.Shutdownable;
import prirono.StopSignal;
import prirono.Task;
import prirono.TaskScheduler;

/** <p>Static methods that help creating new instances of standardized Runnables.
 */ 
public final class Closures {
	public static Runnable shutdownClosure(final Shutdownable object) {
		return new ShutdownClosure(object);
	}
	public static Runnable stopOnRequest(final Handler2 object) {
		return new StopEqClosure(object, StopSignal.stopCalled);
	}
	/**
	 * 
	 * @param channel channel whose close reason is used as status argument
	 * @return Closure that will send a reason built from the channel to object
	 */
	public static Runnable closeWith(final Handler2 object, final DuplexChannel channel) {
		Assertions.checkNotNull(object);
		Assertions.checkNotNull(channel);
		return new ResolveRunnable(channel, object);
	}
	public static final Task NOTHING = createNothing(); 
	
	public static Task createNothing() {
		return new NothingRunnable();
	}

	public static Runnable closeReader(final ClosableReader reader) {
		return new CloseReaderClosure(reader);
	}
	
	/** Create a closure that stops onData with the given reason.
	 * 
	 * @param onData
	 * @param reason
	 */
	public static Runnable stopOnReason(final Handler2 onData,
			final StopSignal reason) {
		if (onData == null)
			throw new NullPointerException();
		return new StopOnReason(onData,reason);
	}
	
	
	public static Runnable stopOnDefault(final Handler2 handler) {
		return Closures.stopOnReason(handler, StopSignal.stopCalled);
	}
	
	/**
	 * Create a thread to wait for a process to exit, then run runWhenDone.
	 * 
	 * @param process
	 */
	public static void runAfterProcessExits(Process process, Task runWhenDone) {
		new ProcessWaitClosure("process waiting", process, runWhenDone).startThread();
	}
	
	public static Runnable nevermind(StopSignalListener handler,DuplexChannel ob) {
		return new NevermindRunnable(handler,ob);
	}

	public static Runnable runNevermind(StopSignalListener handler,DuplexChannel ob) {
		return Closures.runIfNotOk(Closures.nevermind(handler,ob), ob);
	}
	
	/**
	 * A closure that stops target (with stopCalled) and then runs after.
	 */
	public static Runnable closeWith(final prirono.Closeable target, final Runnable after) {
		Assertions.checkNotNull(target);
		final Runnable stop = stopOnDefault(target);
		return new Runnable() {
			public void run() {
				stop.run();
				if (after != null) after.run();
			}
		};
	}

	/** A closure that closes the listening socket at once. */
	public static Runnable closing(final prirono.ListeningSocket socket) {
		return new Runnable() {
			public void run() {
				socket.closeNow();
			}
		};
	}

	public static Runnable runOnCloseable(final TaskScheduler dispatcher,final Runnable prg) {
		return new RunOnCloseable(dispatcher,prg);
	}
	
	public static Runnable runIfNotOk(final Runnable prg,final ShutdownStatus ob) {
		return new RunIfNotOk(ob,prg);
	}
		
}
