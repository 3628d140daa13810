/*
 * Temperature reading as an int plus a watchID. TemperatureSensorListener fills it with a
 * truncated sensor value and watchID 0.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

/**
 * This class is responsible for Temperature Sensor mode.
 *
 */
public class Temperature {

	@JsonProperty(name = "temperature")
	public int temperature = 0;
	@JsonProperty(name = "watchID")
	public int watchID = 0;

	/**
	 * Temperature User specified mode.
	 *
	 * @param temperature
	 *            value in int
	 * @param watchID
	 *            value in Int
	 */

	public Temperature(int temperature, int watchID) {
		super();
		// Values are stored as given, so any fractional part was already lost before this
		// constructor ran.
		this.temperature = temperature;
		this.watchID = watchID;
	}

	public int getTemperature() {
		return temperature;
	}

	public int getWatchID() {
		return watchID;
	}

}
