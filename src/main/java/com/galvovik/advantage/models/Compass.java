/*
 * Compass reading with a float heading, a text direction, an integer true heading, an accuracy
 * flag and a watchID. Each value is a public field serialized under its JsonProperty name and is
 * also read through a getter.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

/**
 * This class is responsible for compass mode.
 *
 */
public class Compass {

	@JsonProperty(name = "heading")
	public float heading = 0;
	@JsonProperty(name = "direction")
	public String direction = "";
	@JsonProperty(name = "trueHeading")
	public int trueHeading = 0;
	@JsonProperty(name = "headingAccuracy")
	public boolean headingAccuracy = false;
	@JsonProperty(name = "watchID")
	public int watchID = 0;

	/**
	 * Compass User specified mode.
	 *
	 * @param heading
	 *            value in degrees the type of Float
	 * @param direction
	 *            value as String
	 * @param trueHeading
	 *            value in degrees
	 * @param headingAccuracy
	 *            value as boolean
	 * @param watchID
	 *            value in Int
	 */
	public Compass(float heading, String direction, int trueHeading, boolean headingAccuracy, int watchID) {
		super();

		// Values are stored without checks, so a null direction replaces the empty-string default
		// with null and headings are not limited to any degree range.
		this.heading = heading;
		this.direction = direction;
		this.trueHeading = trueHeading;
		this.headingAccuracy = headingAccuracy;
		this.watchID = watchID;
	}

	public float getHeading() {
		return heading;
	}

	public String getDirection() {
		return direction;
	}

	public int getTrueHeading() {
		return trueHeading;
	}

	/**
	 * Returns the stored boolean flag itself, not a numeric accuracy.
	 */
	public boolean getHeadingAccuracy() {
		return headingAccuracy;
	}

	public int getWatchID() {
		return watchID;
	}
}
