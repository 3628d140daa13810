/*
 * Write handler that sends the buffered prepare request. Once the buffer is drained it detaches
 * itself and sets the finished flag that PrepareSocketReader waits for.
 */
package prirono.osa2;

import prirono.WriteHandler;
import prirono.util.WritableBuffer;

/**
 * PrepareSocketWriter handles writing the request to the prepare socket. 
 *
 */
public class PrepareSocketWriter implements WriteHandler
	{
	final PrepareSocketTask owner;	

	private final WritableBuffer b;
	
	private final prirono.SocketHandler sock;
	private final boolean[] finished;

	PrepareSocketWriter( final PrepareSocketTask owner, WritableBuffer b, prirono.SocketHandler sock, boolean[] finished)
		{
		this.owner=owner;
		this.b=b;
		this.sock=sock;
		this.finished=finished;
		}

	@Override
	public void dispose()
		{
		// Each call writes what is left in the buffer. Once q() reports nothing remaining, the
		// handler is removed and finished[0] is set, which lets the reader start looking for end
		// of stream.
		if(b.q()>0) {
			OctoSystemBase.log("Writing to prepare socket ...", 15, "josa2");
			sock.write(b);
		} else {
			OctoSystemBase.log("We have written all data to prepare socket. ", 15, "josa2");
			sock.setWriteHandler((WriteHandler) null);
			finished[0]=true;
			}
		
		}
	
	}
