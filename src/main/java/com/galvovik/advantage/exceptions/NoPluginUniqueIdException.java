/*
 * Checked exception that carries only a message and no other state.
 */
package com.galvovik.advantage.exceptions;

public class NoPluginUniqueIdException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoPluginUniqueIdException(String message) {

		super(message);
	}
}
