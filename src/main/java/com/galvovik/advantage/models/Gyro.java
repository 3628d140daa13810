/*
 * Gyroscope reading for JSON output, shaped like Acceleration: one x, y, z triple plus a watchID.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

/**
 * This class is responsible for Gyro mode.
 *
 */
public class Gyro {
	@JsonProperty(name = "sphere")
	public Axis sphere = new Axis();
	@JsonProperty(name = "axis")
	public Axis axis = new Axis();
	@JsonProperty(name = "watchID")
	public int watchID = 0;

	/**
	 * Gyro User specified mode.
	 *
	 * @param x
	 * @param y
	 * @param z
	 * @param watchID
	 *            value in Int
	 */
	public Gyro(float x, float y, float z, int watchID) {
		super();

		/* Set up the Axis */
		sphere = new Axis(x,y,z);
		// sphere and axis receive two distinct Axis objects with identical values, replacing the
		// field-initializer defaults.
		axis = new Axis(x,y,z);
		this.watchID = watchID;
	}

	public int getWatchID() {
		return this.watchID;
	}
}
