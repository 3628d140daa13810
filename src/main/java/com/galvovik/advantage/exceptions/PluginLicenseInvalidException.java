/*
 * Checked exception that carries only a message and no other state.
 */
package com.galvovik.advantage.exceptions;

public class PluginLicenseInvalidException extends Exception {

	private static final long serialVersionUID = 1L;

	public PluginLicenseInvalidException(String message) {

		super(message);
	}
}
