package prirono;

/**
 * Receives name/value options, e.g. from a parsed query string.
 */
public interface OptionSink {
    void addOption(String name, String value) throws prirono.util.CharDecodeException;
}
