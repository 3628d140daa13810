/*
 * Starts one outgoing connection: makes sure the main system has started, skips a stream that has
 * already finished, and asks the socket system's gate to connect, passing the connection type's
 * proxy and tunnel flag, or null and false for a direct connection.
 */
package prirono;

public class ConnectTask implements Runnable {

	private final ConnectContext context;
	private final ConnectingStream stream;
	private final ConnectionType type;
	private final TcpAddress address;

	@Override
	public void run() {
		context.main.ensureStarted();
		if(stream.isFinished()) return;
		if(type.proxy!=null) {
			context.system.gate.connect(type.proxy,type.proxyTunnel,address,stream);
		} else {
			context.system.gate.connect(null,false,address,stream);
		}
	
	}

	ConnectTask(ConnectContext context, ConnectingStream stream, ConnectionType type, TcpAddress address) {
		this.context=context;
		this.stream=stream;
		this.type=type;
		this.address=address;
	}


}
