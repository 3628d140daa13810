/*
 * Proximity reading as a float distance plus a watchID, serialized under the annotated names.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

/**
 * This class is responsible for Proximity Sensor mode.
 *
 */
public class Proximity {

	@JsonProperty(name = "distance")
	public float distance = 0.0f;
	@JsonProperty(name = "watchID")
	public int watchID = 0;

	/**
	 * Proximity Sensor User specified mode.
	 *
	 * @param distance
	 *            value of Float
	 * @param watchID
	 *            value of Int
	 */
	public Proximity(float distance, int watchID) {
		super();

		// Values are stored as given, with no range check on distance.
		this.distance = distance;
		this.watchID = watchID;
	}

	public float getDistance() {
		return distance;
	}

	public int getWatchID() {
		return watchID;
	}

}
