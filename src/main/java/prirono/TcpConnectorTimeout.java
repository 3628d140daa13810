package prirono;

public class TcpConnectorTimeout implements Runnable {
	final DelayedStart start;

	@Override
	public void run() {
		Log2.log("TcpConnectorLimiter stops " + DelayedStart.getOperation(start) + " due to timeout", 15, "TCPConLimt");
		DelayedStart.getOperation(start).stop(40132);
	}

	TcpConnectorTimeout(final DelayedStart start) {
		this.start = start;
	}
}
