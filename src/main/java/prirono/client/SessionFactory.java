/*
 * Creates the local target of a session of the given type. When the peer opens a session,
 * SessionManager passes the open node in the context under NODE_KEY; a factory that knows no such
 * type returns null.
 */
package prirono.client;

import prirono.collect.util.MapCollection;

public interface SessionFactory {
    /** Context key under which the peer's open node is passed. */
    Object NODE_KEY = "node";

    XmlSessionTarget openSession(String type, MapCollection ctx);
}
