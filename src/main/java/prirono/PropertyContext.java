package prirono;

/**
 * What address properties are checked against: whether a property applies
 * in the context of a connection.
 */
public interface PropertyContext {
}
