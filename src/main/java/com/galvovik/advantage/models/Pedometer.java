/*
 * Step reading as a float plus a watchID, serialized under the annotated names.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

/**
 * This class is responsible for Pedometer Sensor mode.
 *
 */
public class Pedometer {

	@JsonProperty(name = "step")
	public float step = 0.0f;
	@JsonProperty(name = "watchID")
	public int watchID = 0;

	/**
	 * Pedometer User specified mode.
	 *
	 * @param step
	 *            value in the type of Float
	 * @param watchID
	 *            value in Int
	 */
	public Pedometer(float step, int watchID) {
		super();
		// Values are stored as given, with no check that step is non-negative.
		this.step = step;
		this.watchID = watchID;
	}

	public float getStep() {
		return step;
	}

	public int getWatchID() {
		return watchID;
	}

}
