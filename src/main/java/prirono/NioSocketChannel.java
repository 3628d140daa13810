/*
 * Adapts a java.nio SocketChannel to DataStream: it connects and finishes connecting, sends from a
 * possibly wrapped buffer, receives into an OctoBuffer, binds, half-closes and reports addresses.
 * connected decides whether the local address is reported; connecting, binding and a finished
 * connect set it, and close clears it. A failure while connecting, sending or receiving closes the
 * channel before the exception is rethrown. A static name registry shared by all instances is
 * guarded by one lock, and close removes this channel's entry.
 */
package prirono;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

import prirono.collect.util.HashMap;
import prirono.p.PlatformBase;
import prirono.util.OctoBuffer;
import prirono.util.WritableBuffer;

public final class NioSocketChannel extends SelectableSocket implements DataStream {
	
	private static final HashMap registry = new HashMap();
	private static final WaitMonitor lock = WaitMonitor.create("NIOSocketChannel");
	private SocketChannel channel;
	private String registeredName = null;
	private boolean connected;

	public boolean isOpen() throws IOException {
		try {
			boolean finished=channel.finishConnect();
			if(finished) connected=true;
			return finished;
		} catch (IOException e) {
			// Only a message longer than 11 characters with 'r' at index 11 is rethrown unchanged;
			// every other failure, including one with no message, becomes an
			// InterruptedIOException.
			String msg=e.getMessage();
			if(msg==null) throw new InterruptedIOException(""+e.getMessage());
			if(msg.length()>11) {
				if(msg.charAt(11)=='r') throw e;
			}
			throw new InterruptedIOException(""+e.getMessage());
		}
	}
	
	NioSocketChannel(SocketChannel channel, boolean active) {
		this.connected=active;
		this.channel = channel;
	}

	public void setReuseAddress(boolean reuse) {
		try {
			channel.socket().setReuseAddress(reuse);
		} catch (IOException e) {
			Log2.log("When setting setReuseAddress: "+e,null,138,"nio");
		}
	}
	
	public void flush() throws IOException {
		// Half-closes the connection: output ends while reading stays possible.
		channel.socket().shutdownOutput();		
	}
	
	public boolean writeHeader(EndPoint address) throws IOException {
		try {
			// True means the connection was made at once; on false, isOpen must be polled until
			// finishConnect succeeds.
			boolean established=channel.connect(new InetSocketAddress(address.getInetAddress(),address.getPort()));
			if(established) connected=true;
			return established;
		} catch(IOException e) {
			close();
			throw e;
		}
	}

	public int readFrom(WritableBuffer src) throws IOException {
		ByteBuffer aSrc, eSrc;
		// A wrapped buffer's data runs from offset to the end of the array and continues from
		// index 0 for wrapLength bytes, so both parts go out in one gathering write: with array
		// length 8, offset 6 and wrapLength 3, indices 6 to 7 are sent, then 0 to 2.
		if(src.isWrapped()) {
			byte[] buf = src.array();
			aSrc = ByteBuffer.wrap(buf,src.offset(),buf.length-src.offset());
			eSrc = ByteBuffer.wrap(buf,0,src.wrapLength());
		} else {
			aSrc = ByteBuffer.wrap(src.array(),src.offset(),src.length());
			eSrc=null;
		}
		try {
			int written = eSrc==null ? channel.write(aSrc) : (int) channel.write(new ByteBuffer[] { aSrc, eSrc });
			if(written>0) {
				// Consumes only what the channel accepted; the rest stays in the buffer for the
				// next call.
				src.skip((long) written);
			}
			return written;
		} catch (IOException e) {
			close();
			throw e;
		}
	}

	public int readInto(OctoBuffer dst, int max) throws IOException {
		byte[] read = PlatformBase.bufferPool.acquire();
		try {
			// Reads at most the smaller of max and the pooled buffer's length; a result of -1
			// marks end of stream and copies nothing.
			ByteBuffer bb = ByteBuffer.wrap(read,0,max<read.length ? max : read.length);
			int len;
			try {
				len = channel.read(bb);
			} catch (IOException e) {
				close();
				throw e;
			}
			if (len != -1) dst.write(read,0,len);
			return len;
		} finally {
			// The pooled buffer is returned even when the read fails.
			PlatformBase.bufferPool.release(read);
		}
	}

	public void close() {
		super.close();
		connected=false;
		if (registeredName != null) {
			synchronized(lock) {
				// Checked again under the lock so that concurrent closes remove the entry only
				// once.
				if(registeredName!=null) {
					registry.remove(registeredName);
				}
				registeredName=null;
			}
		}
	}

	public void bind(EndPoint address) throws IOException  {
		channel.socket().bind(SocketAddresses.toSocketAddress(address));
		connected=true;
	}

	public EndPoint getHeader() {
		SocketChannel aChannel = channel;
		if(aChannel==null) return null;
		InetSocketAddress remote = (InetSocketAddress) aChannel.socket().getRemoteSocketAddress();
		if(remote==null) return null;
		return new EndPoint(remote.getAddress().getAddress(),remote.getPort());
	}
	
	public EndPoint getLocalAddress() {
		// Returns null until a connect, a bind or a finished connect has set connected.
		if(!connected) return null;
		SocketAddress local = channel.socket().getLocalSocketAddress();
		return local==null ? null : SocketAddresses.fromSocketAddress(local);
	}


	AbstractSelectableChannel getChannel() {
		return channel;
	}

}
