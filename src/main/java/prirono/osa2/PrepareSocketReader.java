/*
 * Read handler for the prepare socket. Until finished[0] becomes true it ignores readable events.
 * After that, each event reads and discards one chunk, and when read returns -1 it closes the
 * socket.
 */
package prirono.osa2;

import prirono.ReadHandler;

public class PrepareSocketReader implements ReadHandler
	{
	final PrepareSocketTask owner;
	private final boolean[] finished;
	private final prirono.SocketHandler sock;
	
	PrepareSocketReader( final PrepareSocketTask owner, boolean[] finished, prirono.SocketHandler sock)
		{
		this.owner=owner;
		this.finished=finished;
		this.sock=sock;
		}

	@Override
	public void onReadable()
		{
		// The one-element array lets another object set the flag after construction;
		// PrepareSocketWriter sets finished[0] once its buffer is empty.
		if(finished[0]) {
			OctoSystemBase.log("Trying to read from prepare socket (to detect end of stream). ", 15, "josa2");
			prirono.util.OctoBuffer buf=new prirono.util.OctoBuffer();
			int n=sock.read(buf);
			if(n==-1) {
				// finished...
				OctoSystemBase.log("Closing down prepare socket since the end of stream has been reached.", 15, "josa2");
				sock.onClose();
			} else {
				OctoSystemBase.log("Have read (and skipped) " + n + " bytes from the prepare socket, but has still not reached end of stream. ", 15, "josa2");
				}
			}		
		}
	}
