package prirono;

/**
 * Static logging facade of the streaming client. A level is the low seven
 * bits of the level argument: 5 and below are errors, 10 warnings, 15
 * information, higher values details. Each line is written as
 * "tag: message" to the console; errors go to stderr, the rest to stdout.
 */
public final class Log2 {
    private static final Object lock = new Object();
    private static boolean console = true;
    private static boolean noStdout = false;
    private static int maxLevel = 15;
    private static Object session;

    private Log2() {
    }

    /** Applies the console settings of the given configuration. */
    public static void configure(LogConfig config) {
        if (config == null) return;
        synchronized (lock) {
            if (config.console != null) console = config.console.booleanValue();
            if (config.nostdout != null) noStdout = config.nostdout.booleanValue();
        }
    }

    /** Binds the log to the session whose name marks the lines. */
    public static void setSession(Object clientSession) {
        synchronized (lock) {
            session = clientSession;
        }
    }

    public static boolean isEnabled(int level) {
        return console && (level & 0x7F) <= maxLevel;
    }

    public static void setMaxLevel(int level) {
        maxLevel = level;
    }

    public static void log(String message, int level, String tag) {
        write(null, message, level, tag);
    }

    public static void log(Object message, int level, String tag) {
        write(null, String.valueOf(message), level, tag);
    }

    /** Logs a message about the given object; without a message, the object itself is the message. */
    public static void log(Object source, Object message, int level, String tag) {
        write(null, message == null ? String.valueOf(source) : source + ": " + message, level, tag);
    }

    public static void log(Throwable error, Object message, int level, String tag) {
        write(error, String.valueOf(message), level, tag);
    }

    public static void logException(Throwable error, Object message, int level, String tag) {
        write(error, String.valueOf(message), level, tag);
    }

    public static void exception(Throwable error, Object message, int level, String tag) {
        write(error, String.valueOf(message), level, tag);
    }

    /** Logs a message followed by a block of details on the next lines. */
    public static void logDetails(Object details, Object message, int level, String tag) {
        write(null, message + "\n" + details, level, tag);
    }

    /** Logs a message on behalf of the given source object. */
    public static void logFrom(Object source, String message, int level, String tag) {
        write(null, "[" + source + "] " + message, level, tag);
    }

    public static void flush() {
        System.out.flush();
        System.err.flush();
    }

    private static void write(Throwable error, String message, int level, String tag) {
        if (!isEnabled(level)) return;
        StringBuilder line = new StringBuilder();
        Object s = session;
        if (s != null) line.append('<').append(s.getClass().getSimpleName()).append("> ");
        line.append(tag).append(": ").append(message);
        if (error != null) line.append("\n").append(OctoClock.stackTraceOf(error));
        synchronized (lock) {
            if ((level & 0x7F) <= 5) {
                System.err.println(line);
            } else if (!noStdout) {
                System.out.println(line);
            }
        }
    }
}
