package prirono;

	public abstract class ShutdownBase extends AbstractFlush implements ShutdownStatus {
		private Object reason;
protected final boolean shutdownWithReason(final ShutdownReason reason) {
			if (reason == null) {
				Log2.log(this + " tries to shut down with a null reason!", 5, "ShtdnComn");
				return doShutdown(40025, "(null)");
			}
			return doShutdown(reason.getCode(), reason.getPayload());
		}
		protected final void setStatusAndReason(final int code, final Object data) {
			if (!StatusCodes.isShutdownCode(code))
				Assertions.debugCheck(false, "prirono.syncexec2.shutdown.ShutdownCommon.java(ShutdownCommon.java:72)");
			if (data == null)
				Assertions.debugCheck(false, "prirono.syncexec2.shutdown.ShutdownCommon.java(ShutdownCommon.java:73)");
			if (code == 40001 ^ data == CommonErrors.OK)
				Assertions.debugCheck(false, "Code = " + code + "; reason=" + data + " [" + data.getClass().getCanonicalName() + "] for " + this);
			reason = data;
			status = code;
		}

		@Override
		public final int getCode() {
			return status;
		}

		protected final void nevermindChild(final DuplexChannel channel, final StopSignal signal) {
			if (channel != null) {
				if (channel instanceof StopSignalListener)
					((StopSignalListener) channel).onEvent(signal.derive("nevermind (recursively) ", this));
				else if (channel.isFailed())
					channel.stop(signal.derive("nevermind ", this));
			}
		}

		protected final boolean shutdownFrom(final ShutdownStatus shutdownStatus, final String fromContext) {
			return shutdownFromNamed(shutdownStatus, fromContext, null);
		}

		protected final boolean shutdownFromNamed(final ShutdownStatus shutdownStatus, final String fromContext, String diag) {
			if (isSuccess())
				return false;
			int code = shutdownStatus.getCode();
			Object data = shutdownStatus.getData();
			if (data == null) {
				data = shutdownStatus.getMessage();
				code = 40025;
				Log2.log("Attempt to take over status from running object!", 5, "ShtdnComn");
				if (diag == null)
					diag = " (something is wrong, see above)";
			} else if (fromContext != null && fromContext.length() != 0 && data != CommonErrors.OK)
				data = new ErrorDescriptor(shutdownStatus, fromContext);
			if (diag != null)
				Log2.log(this + " shuts down with " + data + " because " + diag, 15, "ShtdnComn");
			return doShutdown(code, data);
		}

		@Override
		public final boolean isSuccess() {
			return StatusCodes.isShutdownCode(status);
		}

		protected final boolean shutdownWithCode(final int code) {
			return doShutdown(code, reasonForCode(code));
		}

		@Override
		public void stop(final StopSignal signal) {
			notifyPending(signal);
		}

		/** Keeps the stop signal for the children and stops this object with it. */
		protected void notifyPending(final StopSignal signal) {
			childStatus = signal;
			onData(signal);
		}
		static final Object reasonForCode(final int i) {
			final ShutdownReason reason = ReasonTable.lookup(i);
			if (reason != null)
				return reason;
			return StatusCodes.describe(i);
		}

		@Override
		public String getMessage() {
			if (reason != null)
				return reason.toString();
			return StatusCodes.describe(status);
		}

		@Override
		public final boolean isCancelled() {
			return status == 40001;
		}

		protected abstract boolean doShutdown(int code, Object data);
		StopSignal childStatus;
		protected int status = 10000;

		@Override
		public Object getData() {
			return reason;
		}

		protected final StopSignal childSignal() {
			if (childStatus == null)
				if (reason == null) {
					Log2.log("Attempt to stop a child while we're still running", 5, "ShtdnComn");
					childStatus = StopSignal.stopCalled.forSource(this);
				} else
					childStatus = StopSignal.create(this, reason);
			return childStatus;
		}

		@Override
		public final boolean isFailed() {
			return StatusCodes.isRunningCode(status);
		}
	}
