package prirono;

import prirono.util.CharBuffer;
import prirono.util.TextAppender;

/**
 * This class implements an operation that transfers data between two
 * connections. Data arriving on one connection is sent to the other
 * connection.
 * 
 * <p>
 *  Whenever data is arriving on one connection, this data is sent over
 *  the other connection. The operation uses a buffer for
 *  data that can not be written immediately to the receiving connection.
 * </p>
 * 
 * <p>
 *  By default the {@link #source} is closed when the operation finishes
 *  and there is no peer operation.
 *  Set {@link #autoClose} to false to disable this.
 * </p>
 */
public final class TunnelOperation
extends ChannelOperation
implements Closeable, WriteHandler
{
	public TunnelOperation(final Closing source, final Connectable sink)
	{
		this(source, 4080, sink);
	}
	
	public TunnelOperation(final Closing source,
			final int bufferSize, final Connectable sink)
	{
		this(source, bufferSize, null, sink);
	}

	public TunnelOperation(Closing source, int bufferSize, prirono.util.OctoBuffer buf,
			Connectable dest)
	{
		super(source.getExecutor());
		if (dest.getExecutor() != executor)
			Assertions.checkAssertion(false, "prirono.syncexec2.operations.OperationTunnel.java(OperationTunnel.java:69)");
		if (buf == null)
			buf = new prirono.util.OctoBuffer(bufferSize);
		this.source = source;
		this.bufferSize = Math.max(bufferSize, buf.capacity());
		this.sink = dest;
		this.buffer = buf;
		track(source);
		track(dest);
	}

	@Override
	protected void onFinished()
	{
		source.unsetReadHandler(this);
		if ((peer != null) && peer.isActive())
		{
			peer.stop();
		}
		else
		{
			if (peer != null)
				peer.releaseSink();
			else if (autoClose)
				source.close();
			releaseSink();
		}
	}
	
	@Override
	public void onInputReady()
	{
		flushPending();
		while (true)
		{
			final int avail = sink.write(buffer);
			if (avail == 0)
				return;
			if (!buffer.isEmpty())
				continue;
			sink.unsetWriteHandler(this);
			final long limit = expectedLength;
			if (limit >= 0)
			{
				final long done = transferred; 
				if (done >= limit)
				{
					String msg;
					if (done != limit)
						msg = "got " + transferred + " bytes, expected only " + expectedLength;
					else
						msg = "got all " + transferred + " bytes";
					finishSide(msg);
					return;
				}
			}
			source.setReadHandler(this);
			break;
		}
	}
	
	@Override
	protected void onOutputReady()
	{
		flushPending();
		if (buffer.getSize() < bufferSize)
		{
			source.setReadHandler(this);
		}
		else
		{
			sink.setWriteHandler(this);
		}
	}
	
	public TextAppender describe(final TextAppender b)
	{
        b.appendString("Tunnel ");
        if (source instanceof SocketHandler)
        {
			b.append(((SocketHandler) source).getSender());
        }
        else
        {
        	b.append(source);
        }
        b.appendString(" -> ");
        if (sink instanceof SocketHandler)
        {
        	b.append(((SocketHandler) sink).getSender());
        }
        else
        {
        	b.append(sink);
        }
        return b;
	}
	
    @Override
	public void advance()
    {
    	int limit = bufferSize - buffer.getSize();
    	final int count = source.read(buffer, limit);
    	if (count == 0)
    	{
    		if (limit <= 0)
    			Assertions.debugCheck(false, "prirono.syncexec2.operations.OperationTunnel.java(OperationTunnel.java:125)");
    		return;
    	}
    	if (count < 0)
    	{
    		source.unsetReadHandler(this);
    		finishSide("end-of-file reached");
    	}
    	else
    	{
    		transferred += count;
    		final ByteCounter[] l = listeners;
    		if (l != null)
    		{
        		for (ByteCounter n : l)
        		{
        			n.add((long) count);
        		}
    		}
    		if (buffer.isEmpty())
    		{
    			Assertions.checkAssertion(false, "Got " + count + " bytes from " + source
    					+ ", but buffer is still empty!");
    		}
    		flushPending();
    		while (true)
    		{
    			final int avail = sink.write(buffer);
    			if (avail == 0)
    			{
    				// The sink is full: wait until it can take more.
    				source.unsetReadHandler(this);
    				sink.setWriteHandler(this);
    				break;
    			}
    			if (buffer.isEmpty())
    				break;
    		}
    		if (buffer.isEmpty() && (expectedLength >= 0) && (transferred >= expectedLength))
    		{
    			source.unsetReadHandler(this);
    			finishSide((transferred != expectedLength)
    					? "got " + transferred + " bytes, expected only " + expectedLength
    					: "got all " + transferred + " bytes");
    		}
    	}
    }

    public @Override String toString()
    {
        final CharBuffer buf = new CharBuffer();
        describe(buf);
        return buf.toString();
    }
    
    private void flushPending()
    {
    	final int n = flushMode;
    	if (n != 0)
    		flush(n);
    }
    
    void finishSide(final String reason)
    {
    	done = true;
		final TunnelOperation p = peer;
		if ((p != null) && !p.done)
		{
			Log2.log("One side done for " + this + ": " + reason, 
					15, "tunnel");
			sink.shutdownOutput();
		}
		else
		{
			Log2.log("Shut down " + this + ": " + reason, 
					15, "tunnel");
			shutdown(40001);
		}
    }
    
    private void releaseSink()
    {
    	if (done)
    		Sinks.flushAndClose(sink, buffer);
    	else
    		sink.close();
    }
    
    public int flushMode;
    private TunnelOperation peer = null;
    public ByteCounter[] listeners;
    /**
     * If set to true, close the source when this operation
     * finishes.
     */
	public boolean autoClose = true;
    /** 
     * If this is >= 0, the operation shuts down once this much 
     * data has been transferred.
     */
    public long expectedLength = -1;

    private final Closing source;
    private final Connectable sink;
    private final prirono.util.OctoBuffer buffer;
    private boolean done;
    /** bytes transferred so far */
    private long transferred = 0;
    private final int bufferSize;
}
