package prirono;

public class ChannelHandlers extends ChannelComponent {
	public ReadHandler readHandler = null;
	public WriteHandler writeHandler = null;
	public boolean readJustified;
	public boolean writeJustified;
	public final boolean fireHandlers(final boolean doRead, final boolean doWrite) {
		if (isSuccess())
			return false;
		boolean fire = false;
		if (doRead) {
			final ReadHandler readh = readHandler;

			if (readh != null) {
				fire = true;
				readJustified = false;
				readh.onReadable();
				if (!readJustified && readh == readHandler) {
					Log2.log("Read handler " + readh + " did not justify invocation for " + this + " and will be unset", 5, "OSK1");
					readHandler = null;
				}
			}
		}
		if (doWrite) {
			final WriteHandler writeh = writeHandler;
			if (writeh != null) {
				fire = true;
				writeJustified = false;
				writeh.dispose();
				if (!writeJustified && writeh == writeHandler) {
					Log2.log("Write handler " + writeh + " did not justify invocation for " + this + " and will be unset", 5, "OSK1");
					writeHandler = null;
				}
			}
		}
		return fire;
	}
	public final void setWriteHandler(final WriteHandler handler) {
		if (isSuccess())
			return;
		if (writeHandler != null && writeHandler != handler)
			Log2.log(writeHandler + " already interested in writing " + this + ". Discards in favor of " + handler, 5, "OSK1");
		writeHandler = handler;
		onHandlersChanged();
	}
	public final void setReadHandler(final ReadHandler handler) {
		if (isSuccess())
			return;
		if (readHandler != null && readHandler != handler)
			Log2.log(readHandler + " already interested in reading " + this + ". Discards in favor of " + handler, 5, "OSK1");
		readHandler = handler;
		onHandlersChanged();
	}
	public final void unsetWriteHandler(final WriteHandler handler) {
		if (handler != null && writeHandler != handler && writeHandler != null) {
			Log2.log("Attempt to unset write handler " + handler + ", but current handler is " + writeHandler, 5, "OSK1");
			return;
		}
		writeJustified = true;
		writeHandler = null;
	}
	public ChannelHandlers(final Stallable owner) {
		super(owner);
	}
	public final void unsetReadHandler(final ReadHandler handler) {
		if (handler != null && readHandler != handler && readHandler != null) {
			Log2.log("Attempt to unset read handler " + handler + ", but current handler is " + readHandler, 5, "OSK1");
			return;
		}
		readJustified = true;
		readHandler = null;
	}
	protected void onHandlersChanged() {
	}
	@Override
	protected final Object onShutdown(final int code, final Object reason) {
		readHandler = null;
		writeHandler = null;
		return super.onShutdown(code, reason);
	}
	public final boolean hasReadHandler() {
		return readHandler != null;
	}
}
