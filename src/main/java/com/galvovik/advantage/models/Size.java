/*
 * Width and height of a screen, container or ad web view, in the unit the caller asked for
 * (px or dip). toJSON in Helper serialises the two public fields as {"width":..,"height":..}.
 */
package com.galvovik.advantage.models;

/**
 * This object holds a size (width and height).
 */
public class Size {

	public int width;
	public int height;

	/**
	 * An empty size, 0×0.
	 */
	public Size() {
		this(0, 0);
	}

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return "{width=" + width + ",height=" + height + "}";
	}
}
