/*
 * Wraps a network connection description for JSON output.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

/**
 * This class is responsible for network connection mode.
 *
 */
public class Connection {

	@JsonProperty(name = "connection")
	public String connection = "";

	/**
	 * NetworkStatus User specified mode.
	 *
	 * @param connection
	 *            status on the device.
	 */
	public Connection(String connection) {

		// A null argument leaves the empty-string default in place, so connection is non-null
		// after construction.
		if (connection != null) {
			this.connection = connection;
		}
	}
}
