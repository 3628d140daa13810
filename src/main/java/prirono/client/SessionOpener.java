/*
 * A session factory whose sessions are opened at the peer: the target it returns sends the open
 * node and everything after it over the shared node stream.
 */
package prirono.client;

public interface SessionOpener extends SessionFactory {
}
