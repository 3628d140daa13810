package prirono;

import prirono.util.OctoBuffer;

/**
 * Reads a fixed number of bytes (a prefix) from a socket, with an optional
 * timeout. When all bytes are read it completes with 40001, when the socket
 * ends first with 40103, when the timeout runs out with 40104; the task
 * given to {@link #whenDone} runs once at completion.
 */
public final class TimedThread implements StreamSource, PipelineComponent {
    private static java.util.Timer timer;

    private final SocketHandler socket;
    private final OctoBuffer buffer;
    private final Channel channel;
    private int remaining;
    private int quota;
    private int status = 10000;
    private Runnable onDone;
    private java.util.TimerTask timeout;
    private final ReadHandler reader = new ReadHandler() {
        @Override
        public void onReadable() {
            new ReadLoop(TimedThread.this).handle();
        }
    };

    public TimedThread(SocketHandler socket, int length) {
        this.socket = socket;
        this.buffer = new OctoBuffer(length);
        this.channel = new Channel(socket);
        this.remaining = length;
        this.quota = length;
    }

    /** Starts reading: reads what is there already and then waits for more. */
    public void start() {
        socket.addReadHandler(reader);
        new ReadLoop(this).handle();
    }

    /** Completes with 40104 if the bytes have not arrived within the given milliseconds. */
    public synchronized void setTimeout(int millis) {
        if (isClosed()) return;
        if (timeout != null) timeout.cancel();
        timeout = new java.util.TimerTask() {
            @Override
            public void run() {
                complete(40104);
            }
        };
        timer().schedule(timeout, millis);
    }

    /** Runs the task once reading is complete, at once if it is complete already. */
    public void whenDone(Runnable task) {
        synchronized (this) {
            if (!isClosed()) {
                onDone = task;
                return;
            }
        }
        task.run();
    }

    public synchronized boolean isClosed() {
        return status != 10000;
    }

    /** True once all bytes were read. */
    public synchronized boolean isSuccess() {
        return status == 40001;
    }

    public boolean isReady() {
        return isSuccess();
    }

    public boolean succeeded() {
        return isSuccess();
    }

    /** Describes how reading ended, for log lines. */
    public synchronized String readPortNumber() {
        return StatusCodes.describe(status) + " (" + status + ")";
    }

    /** The bytes read. */
    public OctoBuffer readBuffer() {
        return buffer;
    }

    public OctoBuffer getInput() {
        return buffer;
    }

    /** Called by the read loop after each chunk. */
    public void notifyProgress() {
    }

    private void complete(int code) {
        Runnable task;
        synchronized (this) {
            if (isClosed()) return;
            status = code;
            task = onDone;
            onDone = null;
            if (timeout != null) timeout.cancel();
        }
        socket.removeReadHandler(reader);
        if (task != null) task.run();
    }

    private static synchronized java.util.Timer timer() {
        if (timer == null) timer = new java.util.Timer("prefix timeouts", true);
        return timer;
    }

    static Channel getChannel(TimedThread t) {
        return t.channel;
    }

    static OctoBuffer getBuffer(TimedThread t) {
        return t.buffer;
    }

    static int getQuota(TimedThread t) {
        return t.quota;
    }

    static void setQuota(TimedThread t, int quota) {
        t.quota = quota;
    }

    static int getRemaining(TimedThread t) {
        return t.remaining;
    }

    static void setRemaining(TimedThread t, int remaining) {
        t.remaining = remaining;
    }

    static void setCompleted(TimedThread t, int code) {
        t.complete(code);
    }

    @Override
    public String toString() {
        return "prefix reader on " + socket;
    }

    /** Moves bytes from the socket into a buffer. */
    static final class Channel {
        private final SocketHandler socket;

        Channel(SocketHandler socket) {
            this.socket = socket;
        }

        /** Moves at most count bytes; returns the number moved, -1 at the end of the stream. */
        int transfer(OctoBuffer target, int count) {
            if (!socket.isOpen()) return -1;
            return socket.readInto(target, count);
        }
    }
}
