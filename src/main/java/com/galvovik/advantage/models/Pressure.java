/*
 * Pressure reading serialized under both value and pressure, which hold the same number after
 * construction.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

/**
 * This class is responsible for Pressure Sensor mode.
 *
 */
public class Pressure {

	@JsonProperty(name = "value")
	public float value = 0.0f;
	@JsonProperty(name = "pressure")
	public float pressure = 0.0f;
	@JsonProperty(name = "watchID")
	public int watchID = 0;

	/**
	 * Pressure Sensor User specified mode.
	 *
	 * @param pressure
	 *            value in the type of Float
	 * @param watchID
	 *            value in Int
	 */
	public Pressure(float pressure, int watchID) {
		super();
		this.pressure = pressure;
		// value duplicates pressure so the JSON carries the reading under two names; only pressure
		// has a getter.
		this.value = pressure;
		this.watchID = watchID;
	}

	public float getPressure() {
		return pressure;
	}

	public int getWatchID() {
		return watchID;
	}

}
