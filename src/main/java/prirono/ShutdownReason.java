/*
 * A shutdown reason, given as a numeric code with an attached payload object.
 */
package prirono;

public interface ShutdownReason {

    public int getCode();

    public Object getPayload();

}
