package prirono;

/**
 * The context a log record is formatted in.
 */
public class LogContext extends LogComponent {
    public LogContext() {
        super();
    }

    public LogContext(String marker) {
        super(marker);
    }
}
