/*
 * One x, y, z triple of a sensor reading (acceleration, gyroscope), serialised by Helper.toJSON
 * through its three public fields.
 */
package com.galvovik.advantage.models;

/**
 * This class holds the values of the three axes.
 */
public class Axis {
	public float x;
	public float y;
	public float z;

	/**
	 * All axes 0.
	 */
	public Axis() {
		this(0f, 0f, 0f);
	}

	public Axis(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
