/*
 * Reads from a Connectable into a writable buffer while isInputDone is false, adding each read to
 * bytesRead. step decides what to do from the readAvailable result. Shutdown codes go to
 * handleState. For other results the status is updated: 10000 attaches the write handler to the
 * pipe again, and 10006 runs onDrained if it is set. The field state holds the code reported once
 * the loop ends without a short read; setRunning sets it.
 */
package prirono;

/**
 * Pumps data from a pipe into a buffer.
 */
public final class ReadPump extends PumpBase {
    public Runnable onDrained;
    private int state;
    private boolean autoStart;
    private long bytesRead;
    private final WriteHandler handler;
    private final Connectable pipe;
    private final prirono.util.WritableBuffer input;

    static int codeOf(ReadPump pump) {
        return pump.code;
    }

    public final void checkTimeout() {
        if (this.code == 10006) {
            this.step();
        }
    }

    private void handleState(final int status) {
        // Only 40001 combined with autoStart starts the pipe and wires it up before the status is
        // set; every other status is just set.
        if (status == 40001 && this.autoStart) {
            this.pipe.start();
            this.bindScheduler((PipelineComponent) this.pipe);
            this.initPipe(this.pipe);
            SocketEvents.onClosed(this.pipe);
        }

        this.setStatus(status);
    }

    public final void setRunning(final boolean running) {
        int next = 40001;
        if (!running) {
            // Stopping selects 10006; checkTimeout then steps at once only if the current code is
            // already 10006.
            next = 10006;
        }

        this.state = next;
        this.checkTimeout();
    }

    @Override
    protected final void step() {
        int status = this.readAvailable();
        if (StatusCodes.isShutdownCode(status)) {
            this.handleState(status);
        } else {
            this.updateStatus(status);
            if (this.code == 10000) {
                this.attachWrite(this.pipe, this.handler);
            } else if (this.code == 10006) {
                Runnable drained = this.onDrained;
                if (drained != null) {
                    drained.run();
                }
            }
        }
    }

    public int readAvailable() {
        while (!this.isInputDone()) {
            // A read of zero or less ends the loop with 10000, even if the buffer could take more.
            int read = this.pipe.readFrom(this.input);
            if (read <= 0) {
                return 10000;
            }
            this.bytesRead += read;
        }

        return this.state;
    }

    static int updateStatusOf(ReadPump pump, int status) {
        return pump.updateStatus(status);
    }

    protected final boolean isInputDone() {
        return this.input.isEmpty();
    }

    static void handleStateOf(ReadPump pump, int status) {
        pump.handleState(status);
    }

    static Connectable pipeOf(ReadPump pump) {
        return pump.pipe;
    }

    public final long getBytesRead() {
        return this.bytesRead;
    }

    public ReadPump(final Connectable pipe, final prirono.util.WritableBuffer input, final boolean autoStart) {
        super(pipe.context());
        // Starts at 40001, so a completed read reports 40001 until setRunning(false) changes it.
        this.state = 40001;
        this.handler = new ChannelStateListener(this);
        this.pipe = pipe;
        this.input = input;
        this.setPipe(pipe);
        this.autoStart = autoStart;
        // With autoStart the pipe is attached here, and handleState later starts it when a 40001
        // status arrives.
        if (autoStart) {
            this.attachPipe(pipe);
        }
    }

    public ReadPump(final Connectable pipe, final prirono.util.WritableBuffer input) {
        this(pipe, input, false);
    }
}
