package prirono;

public abstract class BodyWriter extends PumpStage implements Connectable, WriteHandler, PipelineComponent {

    protected final Connectable source;
    protected final prirono.util.OctoBuffer sink;

    private final int headerReserve;
    private final boolean chunked;
    private final long expectedLength;

    private long totalWritten = 0;
    private boolean finished = false;

    private boolean chunkOpen = false, registered;
    private int chunkSize = Integer.MAX_VALUE;
    private int chunkRemaining = 0; // Bytes still to be written in the current chunk
    private int chunkBytes; // Bytes of the current write taken into the sink or written by the source
    private int pendingBytes; // Bytes of the current write that did not go into the sink
    private boolean flushed;
    private long chunkOffset; // Sink offset of the reserved chunk size digits
    private WriteHandler writeHandler;

    public BodyWriter(prirono.util.OctoBuffer sink, Connectable source, boolean chunked, long expectedLength) {
        super(source.getOwner());
        this.source = source;
        this.sink = sink;
        this.headerReserve = source.getBufferLimit();
        this.chunked = chunked;
        this.expectedLength = expectedLength;
        if (!chunked) chunkRemaining = Integer.MAX_VALUE;
        attach(source);
        updateRegistration();
    }

    protected abstract void onFinish();

    @Override
    public final void finish() {
        if (finished) return;
        if (!isRunning()) return;
        if (expectedLength >= 0 && totalWritten != expectedLength) {
            Log2.log("Expected " + expectedLength + " bytes before FIN, but got " + totalWritten, 5, "BWriter");
            this.listener.onError(error(ErrorType.FAILED));
            return;
        }
        finished = true;
        writeHandler = null;
        registered = false;
        source.cancelWrite((WriteHandler) null);
        detach(source);
        if (chunked) {
            if (chunkRemaining > 0) {
                Log2.log("Wrote FIN with " + chunkRemaining + " bytes yet in the last started chunk of " + this, 5, "disHTTPreq");
                source.close();
                this.listener.onError(error(ErrorType.FAILED));
                return;
            }
            if (chunkOpen) {
                sink.writeNewline();
            }
            // Last chunk followed by an empty trailer
            sink.writeByte('0');
            sink.writeNewline();
            sink.writeNewline();
        }
        onFinish();
    }

    @Override
    public final void requestWrite(WriteHandler pi) {
        if (this.writeHandler != null && this.writeHandler != pi) Log2.log(this.writeHandler + " already interested in writing " + this + ". Discards in favor of " + pi, 5, "BWriter");
        if (!finished && isRunning()) {
            this.writeHandler = pi;
            updateRegistration();
        }
    }

    @Override
    public final void cancelWrite(WriteHandler pi) {
        if (this.writeHandler == null) return;
        if (this.writeHandler != pi && pi != null) Log2.log("Attempt to unset write handler " + pi + ", but current handler is " + writeHandler, 5, "BWriter");
        writeHandler = null;
        updateRegistration();
    }

    @Override
    public final void drainWrites() {
        for (flushed = false; ; ) {
            if (writeHandler == null) {
                while (!sink.isEmpty()) {
                    if (source.writeAll(sink) == 0) return;
                }
                updateRegistration();
                return;
            }
            writeHandler.dispose();
            if (flushed) return;
        }
    }

    @Override
    public final int writeAll(prirono.util.WritableBuffer src) {
        return writeBody(src, src.size());
    }

    @Override
    public final int writeBody(prirono.util.WritableBuffer src, int maxBytes) {
        if (writeChunk(Math.min(maxBytes, src.size()))) sink.transferTo(src, chunkBytes);
        if (flushChunkIfNeeded()) advance(source.writeBody(src, pendingBytes));
        totalWritten += chunkBytes;
        return chunkBytes;
    }

    /** The source can take data: what is pending is written. */
    @Override
    public final void dispose() {
        drainWrites();
    }

    // The writer stands in front of its source: tasks, listeners and priorities are the source's.

    @Override
    public final boolean submit(Runnable task) {
        return source.submit(task);
    }

    @Override
    public final boolean submitLater(Runnable task) {
        return source.submitLater(task);
    }

    @Override
    public final Stallable getContext() {
        return owner;
    }

    @Override
    public final int getPriority(prirono.util.WritableBuffer buf) {
        return source.getPriority(buf);
    }

    @Override
    public final int setPriority(prirono.util.WritableBuffer buf, int newlevel) {
        return source.setPriority(buf, newlevel);
    }

    @Override
    public final void addListener(WriteHandler h) {
        source.addListener(h);
    }

    @Override
    public final void removeListener(WriteHandler h) {
        source.removeListener(h);
    }

    @Override
    public final void reset() {
        source.reset();
    }

    /** Stops writing and closes the source. */
    @Override
    public final void close() {
        cancel();
        source.close();
    }

    @Override
    public final void onData(StopSignal signal) {
        cancel();
    }

    @Override
    public final void onClose() {
        cancel();
    }

    /** 40001 once the body is finished, 40099 when cancelled before, 10000 while writing. */
    @Override
    public final int getCode() {
        if (finished) return 40001;
        return isCancelled() ? 40099 : 10000;
    }

    @Override
    public final String getMessage() {
        return StatusCodes.describe(getCode());
    }

    @Override
    public final Object getData() {
        return null;
    }

    @Override
    public final boolean isSuccess() {
        return StatusCodes.isShutdownCode(getCode());
    }

    @Override
    public final boolean isFailed() {
        return StatusCodes.isRunningCode(getCode());
    }

    @Override
    public final boolean isDone() {
        return finished || isCancelled();
    }

    /** Bytes written into the sink and not yet passed on. */
    @Override
    public final int size() {
        return sink.getSize();
    }

    @Override
    public final int getBufferLimit() {
        return headerReserve - 10;
    } // -10 to account for additional chunk headers

    private boolean flushChunkIfNeeded() {
        if (finished || isCancelled()) return false;
        if (pendingBytes != 0) {
            // Empty the sink before the rest is written directly to the source
            do {
                if (sink.isEmpty()) return true;
            } while (source.writeAll(sink) > 0);
            flushed = true;
        }
        updateRegistration();
        return false;
    }

    private void updateRegistration() {
        if ((writeHandler != null || !sink.isEmpty()) && isRunning()) {
            if (!registered) {
                source.requestWrite(this);
                registered = true;
            }
        } else {
            if (registered) {
                source.cancelWrite(this);
                registered = false;
            }
        }
    }

    private boolean writeChunk(int avail) {
        if (avail == 0 || finished || isCancelled()) {
            pendingBytes = chunkBytes = 0;
            return false; // No bytes, no outputting
        }
        if (avail > chunkRemaining && chunkSize < 2047 && chunkOffset >= sink.getBaseOffset()) {
            // The bytes won't fit into the current chunk, whose header is still in the sink:
            // make the chunk bigger, up to 4095 bytes
            int grow = Math.min(avail - chunkRemaining, 4095 - chunkSize);
            chunkRemaining += grow;
            writeChunkHeader(chunkSize + grow);
        }
        int l;
        if ((l = chunkRemaining) == 0) {
            if (chunkOpen) sink.writeNewline();
            if (avail <= 4095) {
                chunkOffset = sink.reserve(3); // Room for three hex digits
                writeChunkHeader(avail);
            } else {
                sink.writeString(Integer.toHexString(avail));
                chunkSize = Integer.MAX_VALUE; // chunk size can no longer be changed
            }
            sink.writeNewline();
            chunkRemaining = avail;
            chunkOpen = true;
        } else {
            avail = l = Math.min(avail, l);
        }
        if (avail < 128 || !sink.isEmpty()) {
            // Small writes, or writes behind buffered data, go into the sink as far as it has room.
            // Larger writes into an empty sink are passed on to the source directly.
            l = sink.size();
            int buflim = Math.max(0, headerReserve - l);
            l = Math.min(avail, buflim);
            if (chunked) chunkRemaining -= l;
        } else {
            l = 0;
        }
        this.chunkBytes = l;
        this.pendingBytes = avail - l;
        return l != 0;
    }

    private void advance(int c) {
        if (c == 0) {
            flushed = true;
        } else {
            if (chunked) chunkRemaining -= c; // sink bytes were already subtracted in writeChunk()
            chunkBytes += c;
        }
    }

    private void writeChunkHeader(int len) {
        chunkSize = len;
        for (int i = 2; i >= 0; i--, len >>= 4) {
            sink.putByte(chunkOffset + i, Character.forDigit(len & 0xF, 16));
        }
    }

    @Override
    protected final void onStart() {
        writeHandler = null;
        updateRegistration();
    }

    @Override
    public abstract String toString();

}
