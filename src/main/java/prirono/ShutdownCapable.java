package prirono;

/**
 * An object that resolves a requested shutdown (status and result) into the final result.
 */
public interface ShutdownCapable {
    Object resolveShutdown(int status, Object result);
}
