package prirono;

public class HandlerRunner implements Runnable {
	final WorkerThread owner;
	final private DuplexChannel[] handlers;

	@Override
	public void run() {
		CloseHelper.closeAll(handlers);
	}

	HandlerRunner(final WorkerThread worker, final DuplexChannel[] handlerList) {
		owner = worker;
		handlers = handlerList;
	}
}
