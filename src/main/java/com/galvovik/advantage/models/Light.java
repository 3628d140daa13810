/*
 * Light sensor reading as a float plus a watchID, serialized under the annotated names.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

/**
 * This class is responsible for Light Sensor mode.
 *
 */
public class Light {

	@JsonProperty(name = "light")
	public float light = 0.0f;
	@JsonProperty(name = "watchID")
	public int watchID = 0;

	/**
	 * Light Sensor User specified mode.
	 *
	 * @param light
	 *            value in the type of Float
	 * @param watchID
	 *            value in Int
	 */
	public Light(float light, int watchID) {
		super();
		// Values are stored as given, with no range or unit check.
		this.light = light;
		this.watchID = watchID;
	}

	public float getLight() {
		return light;
	}

	public int getWatchID() {
		return watchID;
	}

}
