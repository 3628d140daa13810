/*
 * Wraps a single integer rotation value for JSON output under the name rotation.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

/**
 * This class is responsible for the rotation mode.
 *
 */
public class Rotation {

	@JsonProperty(name = "rotation")
	public int rotation = 0;

	/**
	 * Rotation User specified mode.
	 *
	 *
	 * @param rotation
	 *            value in the type of Int
	 */

	public Rotation(int rotation) {
		super();
		// Stored as given, with no range or step check.
		this.rotation = rotation;
	}

}
