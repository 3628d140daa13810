package prirono;

public class TcpLimiterStopper implements Runnable {
	final DelayedStart start;

	@Override
	public void run() {
		synchronized (TcpConnectorLimiter.getLock(DelayedStart.getLimiter(start))) {
			// the start must have been in exactly one of the limiter's lists
			if (!(TcpConnectorLimiter.getPendingQueue(DelayedStart.getLimiter(start)).removeElement(start)
					^ TcpConnectorLimiter.getActiveQueue(DelayedStart.getLimiter(start)).removeElement(start) ^ TcpConnectorLimiter.getDelayedQueue(
					DelayedStart.getLimiter(start)).removeElement(start)))
				Assertions.debugCheck(false, "prirono.socket3.stream.tcp.TCPConnectLimiter.java(TCPConnectLimiter.java:128)");
		}
		DelayedStart.getOperation(start).getScheduler().cancel(DelayedStart.getTimeout(start));
		TcpConnectorLimiter.drain(DelayedStart.getLimiter(start), null);
	}

	TcpLimiterStopper(final DelayedStart start) {
		this.start = start;
	}
}
