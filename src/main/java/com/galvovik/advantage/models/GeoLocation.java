/*
 * Location fix for JSON output: latitude, longitude and altitude as doubles, accuracy, heading and
 * speed as floats, and an integer watchID. Each value is a public field serialized under its
 * JsonProperty name and is also read through a getter.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

/**
 * This class is responsible for GeoLocation mode.
 *
 */
public class GeoLocation {

	@JsonProperty(name = "latitude")
	public double latitude = 0.0;
	@JsonProperty(name = "longitude")
	public double longitude = 0.0;
	@JsonProperty(name = "altitude")
	public double altitude = 0.0;
	@JsonProperty(name = "accuracy")
	public float accuracy = 0.0f;
	@JsonProperty(name = "heading")
	public float heading = 0.0f;
	@JsonProperty(name = "speed")
	public float speed = 0.0f;
	@JsonProperty(name = "watchID")
	public int watchID = 0;

	/**
	 * GeoLocation User specified mode.
	 *
	 * @param latitude
	 * @param longitude
	 * @param altitude
	 * @param accuracy
	 * @param heading
	 * @param speed
	 * @param watchID
	 */
	public GeoLocation(double latitude, double longitude, double altitude, float accuracy, float heading, float speed, int watchID) {
		super();

		// All values are copied without any range test, so coordinates, heading and speed pass
		// through exactly as given, including negative or out-of-range numbers.
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.accuracy = accuracy;
		this.heading = heading;
		this.speed = speed;
		this.watchID = watchID;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public float getHeading() {
		return heading;
	}

	public float getSpeed() {
		return speed;
	}

	public int getWatchID() {
		return watchID;
	}
}
