package prirono;

public class TcpLimiterStopper implements Runnable {
	final DelayedStart start;

	@Override
	public void run() {
		synchronized (TcpConnectorLimiter.getLock(DelayedStart.getLimiter(start))) {
			// the start must have been in exactly one of the limiter's lists
			if (!(TcpConnectorLimiter.getQueued(DelayedStart.getLimiter(start)).remove(start)
					^ TcpConnectorLimiter.getActive(DelayedStart.getLimiter(start)).remove(start) ^ TcpConnectorLimiter.getDeferred(
					DelayedStart.getLimiter(start)).remove(start)))
				Assertions.debugCheck(false, "prirono.socket3.stream.tcp.TCPConnectLimiter.java(TCPConnectLimiter.java:128)");
		}
		DelayedStart.getOperation(start).getScheduler().cancel(DelayedStart.getTimeout(start));
		TcpConnectorLimiter.setCurrent(DelayedStart.getLimiter(start), null);
	}

	TcpLimiterStopper(final DelayedStart start) {
		this.start = start;
	}
}
