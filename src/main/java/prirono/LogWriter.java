package prirono;

/**
 * Writes log entries to an output.
 */
public abstract class LogWriter {
    public abstract void write(LogEntry entry);

    public abstract void flush();
}
