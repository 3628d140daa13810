package prirono;

/**
 * A log record holding a measured sample (type 4).
 */
public interface SampleEntry extends Loggable {
}
