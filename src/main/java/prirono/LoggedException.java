package prirono;

public abstract class LoggedException extends RuntimeException {

    /**
     * Gives client loggers a hint about how bad the given exception is. The default is 5.
     */
    public static int severity(Throwable t) {
        return 5;
    }

}
