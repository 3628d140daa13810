package prirono;

public interface DuplexChannel extends ShutdownStatus, Handler2 {

	/** Stops the channel with the given signal. */
	default void stop(StopSignal signal) {
		onData(signal);
	}

	default void stop() {
		stop(StopSignal.stopCalled);
	}

	/** The reason the channel was closed with, or null while it is open. */
	default Object closeReason() {
		return getData();
	}

	/** True once the channel has a shutdown status. */
	default boolean isClosed() {
		return isSuccess();
	}
}
