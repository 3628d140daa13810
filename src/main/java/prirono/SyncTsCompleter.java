package prirono;

public class SyncTsCompleter implements Runnable {
	final WorkerThread worker;

	@Override
	public void run() {
		if (Stallable.shutdownFrom(WorkerThread.getComponent(worker), WorkerThread.getComponent(worker).mainOperation, "main"))
			Log2.log(WorkerThread.getComponent(worker) + " shuts down with status " + WorkerThread.getComponent(worker).mainOperation.getMessage() + " because main operation (" + WorkerThread.getComponent(worker).mainOperation + ") completed with that status", 15, "syncts");
	}

	SyncTsCompleter(final WorkerThread workerThread) {
		worker = workerThread;
	}
}
