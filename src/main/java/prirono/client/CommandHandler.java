/*
 * Handler for the nodes of one command (the node's cmd attribute), as BaseXmlSession keeps them
 * by command name.
 */
package prirono.client;

public interface CommandHandler {
}
