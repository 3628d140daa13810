package prirono;

/**
 * Something a stream's data comes from; a failure is reported against it.
 */
public interface StreamSource {
}
