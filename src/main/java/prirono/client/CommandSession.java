/*
 * Marks a protocol session that is driven by command messages exchanged with the peer over its
 * session target (the pull and push sessions).
 */
package prirono.client;

public interface CommandSession {
}
