/*
 * Constants of the client protocol, inherited by the sessions that implement this interface.
 * PM_OPEN_APP_VALIDATE_SECRET is the key an app's open request is signed with; it holds a plain
 * placeholder here (sixteen zero bytes), not a real secret.
 */
package prirono.client;

public interface ProtocolConstants {
    byte[] PM_OPEN_APP_VALIDATE_SECRET = new byte[16];
}
