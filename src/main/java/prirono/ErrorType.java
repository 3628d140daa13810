package prirono;

/**
 * Kinds of errors a pump stage reports to its listener.
 */
public final class ErrorType {
    /** The stage failed. */
    public static final ErrorType FAILED = new ErrorType(40099, "failed");

    public final int code;
    private final String name;

    private ErrorType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
