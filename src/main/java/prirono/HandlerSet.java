package prirono;

import prirono.collect.util.IIterator;

public final class HandlerSet {
	private prirono.collect.util.HashSet2 handlers = new prirono.collect.util.HashSet2();
	private boolean closed = false;
	private final WaitMonitor guard = WaitMonitor.create(this);

	public boolean close() {
		synchronized (guard) {
			if (closed)
				return false;
			closed = true;
		}
		final IIterator handlerit = handlers.iterator();
		while (handlerit.hasNext())
			((CloseHandler) handlerit.next()).onClose();
		handlers = null;
		return true;
	}
}
