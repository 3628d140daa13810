/*
 * Drives an accepted HTTP connection one step per advance call, branching on the state of the
 * header-reading operation. State 0 reads a header, runs it through the MessageFilter and forwards
 * it with a ReadPump. State 1 either sends a replacement body from the filter or switches the
 * response to chunked encoding and tunnels the rest. State 2 runs the completion callback and
 * half-closes output. Each branch that hands the connection on first removes this task as the
 * buffer's read handler, and host counters are attached to the pumps and tunnel it creates.
 */
package prirono;

/** 
 * This class implements reading an accepted client connection.
 */
public final class HttpConnectionTask implements Closeable
{

	/**
	 * Do a single step to complete the operation.
	 */
	@Override
	public void advance()
	{
		// Once the host is closed every call returns at once; states other than 0, 1 and 2 also do
		// nothing.
		if (host.isClosed())
			return;
		int state = buffer.getState();
		if (state == 0)
		{
			// Read a new header.
			exchange = buffer.readHeadersIgnoring(false);
			// A null header leaves the state unchanged, so the next advance call tries again.
			if (exchange == null)
				return;
			// A message the filter does not accept returns without unregistering, so this task
			// stays the read handler.
			if (!checker.acceptsEcMessage(exchange)) return;
			// The pump's completion goes through DispatchTask when the filter allows the exchange,
			// otherwise through FinishTask.
			Runnable errorHandler = checker.allows(exchange) ? successHandler : failureHandler;
			buffer.unsetReadHandler(this);
			ReadPump rd = new ReadPump(connection, exchange.toBuffer(), false);
			ChannelConnector.addOperation(host, rd);
			rd.setOnComplete(new CountingCallback(errorHandler,
					ChannelConnector.getDownCount(host), rd));
			rd.start();
		}
		else if (state == 1)
		{
			if (checker.isBlocked(exchange))
			{
				String data = checker.getLabel(exchange, buffer, this, failureHandler, connection);
				if (data == null)
					return;
				
				// Content length is the byte count of the same getBytes() encoding written below,
				// so header and body agree.
				exchange.setContentLength(data.getBytes().length);
				
				buffer.unsetReadHandler(this);
				final prirono.util.OctoBuffer b = new prirono.util.OctoBuffer();
				b.write(exchange.toBytes());
				b.write(data.getBytes());
				ReadPump rd = new ReadPump(connection, b, false);
				ChannelConnector.addOperation(host, rd);
				rd.setOnComplete(failureHandler);
				rd.start();
			}
			else
			{
				buffer.unsetReadHandler(this);
				// This branch requires exchange to be an HttpResponseHeader; any other header type
				// makes the cast throw ClassCastException.
				HttpResponseHeader out = (HttpResponseHeader) exchange;
				out.removeHeader(HeaderName.CONTENT_LENGTH);
				out.removeHeader(HeaderName.TRANSFER_ENCODING);
				// Any declared length or encoding is replaced by chunked with HTTP/1.1, matching
				// the body streamed through TunnelBodyWriter.
				out.addHeader(HeaderName.TRANSFER_ENCODING, "chunked");
				out.setProtocol("HTTP/1.1");
				final TunnelBodyWriter t = new TunnelBodyWriter(this, exchange.toBuffer(), 
						connection, failureHandler, true);
				ChannelConnector.addOperation(host, t);
				// The reader is wrapped twice, once with the host's down count and once with its
				// up count.
				CountingDelegate tunnelIn = new CountingDelegate(
						new CountingDelegate(buffer, ChannelConnector.getDownCount(host)), 
						ChannelConnector.getUpCount(host));
				TunnelOperation rd = new TunnelOperation(tunnelIn, t);
				// Keeps the tunnel from closing the header reader when it finishes without a peer.
				rd.autoClose = false;
				ChannelConnector.addOperation(host, rd);
				rd.start();
			}
		}
		else if (state == 2)
		{
			// The completion callback runs before this task unregisters and before output is shut
			// down.
			onComplete.run();
			buffer.unsetReadHandler(this);
			connection.shutdownOutput();
		}
	}
	
	static void setExchange(HttpConnectionTask o, HttpHeader h) 
	{
		o.exchange = h;
	}
	
	/**
	 * Creates a new reader for an accepted connection.
	 * 
	 * @param host The server as owner of this operation.
	 * @param connection The socket to read from.
	 * @param buffer An io operation that does the actual reading.
	 * @param onComplete A runnable run when the connection is finished.
	 */
	public HttpConnectionTask(ChannelConnector host, 
			SocketHandler connection, OperationReadHttpHeaders buffer, Runnable onComplete, MessageFilter checker)
	{
		this.host = host;
		// Both handlers are built once here and shared by every branch of advance.
		this.successHandler = new DispatchTask(this);
		this.failureHandler = new FinishTask(this);
		this.connection = connection;
		this.buffer = buffer;
		this.onComplete = onComplete;
		this.checker = checker;
	}
	
	static SocketHandler getConnection(HttpConnectionTask t)
	{
		return t.connection;
	}
	
	static OperationReadHttpHeaders getBuffer(HttpConnectionTask t)
	{
		return t.buffer;
	}
	
	private SocketHandler connection;
	private OperationReadHttpHeaders buffer;
	private Runnable onComplete;
	private final Runnable successHandler;
	private final Runnable failureHandler;
	private HttpHeader exchange;
	
	private MessageFilter checker;

	final ChannelConnector host;
}
