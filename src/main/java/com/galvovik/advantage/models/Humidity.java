/*
 * Humidity reading as a float plus a watchID, serialized under the names in the JsonProperty
 * annotations.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

/**
 * This class is responsible for Humidity mode.
 *
 */
public class Humidity {

	@JsonProperty(name = "humidity")
	public float humidity = 0.0f;
	@JsonProperty(name = "watchID")
	public int watchID = 0;

	/**
	 * Humidity User specified mode.
	 *
	 * @param humidity
	 *            value in the type of Float
	 * @param watchID
	 *            value in Int
	 */
	public Humidity(float humidity, int watchID) {
		super();
		// Values are stored as given, with no range check on humidity.
		this.humidity = humidity;
		this.watchID = watchID;
	}

	public float getHumidity() {
		return humidity;
	}

	public int getWatchID() {
		return watchID;
	}
}
