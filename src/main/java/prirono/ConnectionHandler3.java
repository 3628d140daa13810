/*
 * Interface for opening a connection to a target for a stream and for creating a link endpoint for
 * a source route.
 */
package prirono;

public interface ConnectionHandler3 {

	void connect(EndPoint address, boolean udp, TcpAddress target, ConnectingStream stream);

	LinkEndpoint createLink(ConnectContext context, TcpAddress sourceRoute);

}
