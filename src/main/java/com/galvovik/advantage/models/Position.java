/*
 * Two-integer position in which left plays x and top plays y, serialized under left and top.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

/**
 * A holder class for a 2D position. We use the "left" and "top" to imitate the "x" and "y", respectively.
 *
 */
public class Position {

	/**
	 * The field initializers also set zero, and they run before either constructor body.
	 */
	public Position() {
		this.left = 0;
		this.top = 0;
	}

	public Position(int left, int top) {
		this.left = left;
		this.top = top;
	}

	@JsonProperty(name = "left")
	public int left = 0;
	@JsonProperty(name = "top")
	public int top = 0;
}
