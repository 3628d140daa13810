/*
 * Acceleration reading for JSON output, holding one x, y, z triple as two Axis fields plus a
 * watchID.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

/**
 * This class is responsible for acceleration mode.
 *
 */
public class Acceleration {
	@JsonProperty(name = "sphere")
	public Axis sphere = new Axis();
	@JsonProperty(name = "axis")
	public Axis axis = new Axis();
	@JsonProperty(name = "watchID")
	public int watchID = 0;

	/**
	 * Acceleration User specified mode.
	 *
	 * @param x
	 * @param y
	 * @param z
	 * @param watchID
	 */
	public Acceleration(float x, float y, float z, int watchID) {
		/* Set up the Axis */
		sphere = new Axis(x,y,z);
		// sphere and axis receive two separate Axis instances built from the same x, y and z,
		// replacing the ones created by the field initializers.
		axis = new Axis(x,y,z);
		this.watchID = watchID;
	}

	public int getWatchID() {
		return this.watchID;
	}
}
