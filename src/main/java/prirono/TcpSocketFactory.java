/*
 * Connects and listens over TCP through a TcpSelector kept as executor state keyed by this
 * factory. connect and listen fail with code 40102 when no selector is found. Otherwise they
 * enqueue a ConnectAttempt or ListenTask on the selector's task queue, and createLink is listen on
 * a SocketContext.
 */
package prirono;

import java.io.IOException;

public final class TcpSocketFactory
implements ConnectionHandler3, ContextStateFactory
{
	public TcpSocketFactory(final SocketFactory n)
	{
		factory = n;
	}
	
	@Override
	public DuplexChannel newSelector(final Stallable q)
	{
		// Logs and returns null when the selector cannot be created.
		try {
			return new TcpSelector(this, q);
		} catch (IOException e) {
			Log2.log(e, "Cannot create selector",
					10, "osf2tcp");
			return null;
		}
	}

	@Override
	public void connect(EndPoint endPoint, boolean useTLS, TcpAddress addr, ConnectingStream handler)
	{
		TcpSelector selector = selectorOf(handler.context);
		if (selector == null)
		{
			handler.fail(40102);
			return;
		}
		ConnectAttempt attempt = new ConnectAttempt(this, selector.getExecutor(), "Connect " + addr.address, 
				endPoint, selector, useTLS, addr, handler);
		handler.setAttempt(attempt);
		selector.taskQueue.enqueue(attempt);
	}

	@Override
	public LinkEndpoint listen(SocketContext context, TcpAddress addr)
	{
		TcpSelector selector = selectorOf(context);
		ForwardingSocket s = new ForwardingSocket(context, addr);
		if (selector == null)
		{
			s.fail(40102, "Cannot initialize socket system");
			// The socket is returned even on failure, so callers always get an endpoint to
			// observe.
			return s;
		}
		ListenTask listen = new ListenTask(this, context.executor, "Listen " + addr.address, s, selector, addr);
		selector.taskQueue.enqueue(listen);
		return s;
	}

	@Override
	public LinkEndpoint createLink(ConnectContext context, TcpAddress addr)
	{
		// Requires the context to be a SocketContext; otherwise the cast throws.
		return listen((SocketContext) context, addr);
	}

	private TcpSelector selectorOf(SocketContext context)
	{
		Object selector = context.executor.getState(this);
		return (TcpSelector) selector;
	}

	@Override
	public String toString()
	{
		return "TCPSocketFactory from " + factory;
	}

	final SocketFactory factory;
}
