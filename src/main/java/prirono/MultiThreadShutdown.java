package prirono;

import prirono.collect.util.IIterator;

	public class MultiThreadShutdown extends ShutdownBase implements ShutdownMarker, Flagged {

		private prirono.collect.util.ObjectList runnables = new prirono.collect.util.ObjectList(7 );
		private prirono.collect.util.ObjectList pendingCallbacks = new prirono.collect.util.ObjectList( 7 );
		private int pendingCount = 0;
		private final prirono.collect.util.HashSet2 ids = new prirono.collect.util.HashSet2();
		protected final WaitMonitor lock;

		private void runPendingRunnables() {
			prirono.collect.util.ObjectList tmp;
			synchronized (lock) {
				if (isSuccess() && pendingCount <= 0) {
					if (runnables == null)
						return;
					tmp = runnables;
					runnables = null;
				} else
					return;
			}
			final IIterator it = tmp.iterator();
			while (it.hasNext())
				((Runnable) it.next()).run();
		}

		protected final int changeStatus(final int status) {
			if (!StatusCodes.isRunningCode(status)) {
				Log2.log("Not a running status " + StatusCodes.describe(status), 5, "MTShutdn");
				return this.status;
			}
			synchronized (lock) {
				if (isFailed()) {
					final int old = this.status;
					this.status = status;
					return old;
				}
				return this.status;
			}
		}

		@Override
		protected final boolean doShutdown(int status, Object reason) {
			if (!StatusCodes.isShutdownCode(status)) {
				Log2.log("Not a shutdown status " + StatusCodes.describe(status), 5, "MTShutdn");
				status = 40025;
			}
			synchronized (lock) {
				if (isSuccess())
					return false;
				final Object tmpReason = transformReason(status, reason);
				if (isSuccess()) {
					if (pendingCallbacks == null)
						return true;
				} else {
					if (tmpReason == CommonErrors.OK ^ reason == CommonErrors.OK)
						Assertions.debugCheck(false, "prirono.syncexec2.shutdown.MTEvtShutdown.java(MTEvtShutdown.java:478)");
					setStatusAndReason(status, tmpReason);
				}
				childSignal();
				pendingCount++;
			}
			notifyPending(childStatus);
			synchronized (lock) {
				pendingCount--;
			}
			noop();
			runPendingRunnables();
			return true;
		}

		protected final void notifyPending(final StopSignal signal) {
			prirono.collect.util.ObjectList tmp;
			synchronized (lock) {
				if (pendingCallbacks == null)
					return;
				tmp = pendingCallbacks;
				pendingCallbacks = null;
				childStatus = signal;
			}
			final IIterator it = tmp.iterator();
			while (it.hasNext())
				((Task) it.next()).run();
		}

		protected final boolean reserveId(final Object nonce) {
			synchronized (lock) {
				if (isSuccess())
					return false;
				pendingCount++;
				if (!ids.add(nonce))
					Assertions.debugCheck(false, "id exists: " + nonce);
			}
			return true;
		}

		public final boolean addShutdownTask(final Task runnable) {
			synchronized (lock) {
				if (runnables != null) {
					runnables.add(runnable);
					return true;
				}
			}
			runnable.run();
			return false;
		}

		protected final void noop() {

		}

		protected final void releaseId(final Object nonce) {
			synchronized (lock) {
				if (!ids.remove(nonce))
					Assertions.debugCheck(false, "id did not exists when allowing: " + nonce);
				if (pendingCount <= 0) {
					Log2.log("Cannot allow shutdown", 5, "MTShutdn");
					return;
				}
				pendingCount--;
			}
			runPendingRunnables();
		}

		/** A stop signal shuts this object down with the signal as reason. */
		@Override
		public void onData(final StopSignal signal) {
			shutdownWithReason(signal);
		}

		public MultiThreadShutdown(final WaitMonitor monitor) {
			lock = monitor;
		}

		@Override
		public final String getMessage() {
			synchronized (lock) {
				return super.getMessage();
			}
		}

		@Override
		public final Object getData() {
			synchronized (lock) {
				return super.getData();
			}
		}

		protected Object transformReason(final int status, final Object reason) {
			return reason;
		}
	}
