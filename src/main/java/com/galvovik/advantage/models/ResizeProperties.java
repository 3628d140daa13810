/*
 * Holds a requested resized size, its x and y offsets, the custom close position and whether the
 * view may extend offscreen, plus the current webViewSize. isEqual compares the requested fields
 * but not webViewSize.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.util.ENUM;

/**
 * This class goes with the window resize feature.
 * When the creative wants to resize the webView by a certain amount of pixels
 * we try to do so by allowing any amount of pixels. However we need to make sure the resized webview
 * fits into the current screen.
 *
 */
public class ResizeProperties {

	public int width;
	public int height;
	public int offsetX;
	public int offsetY;
	public ENUM.RESIZE_CUSTOM_CLOSE_POSITION customClosePosition;
	public boolean allowOffscreen;
	public Size webViewSize;

	/**
	 * Defaults are zero size and offsets, the close button at the top right, offscreen allowed and
	 * an empty Size.
	 */
	public ResizeProperties() {
		this.width = 0;
		this.height = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.customClosePosition = ENUM.RESIZE_CUSTOM_CLOSE_POSITION.TOP_RIGHT;
		this.allowOffscreen = true;
		this.webViewSize = new Size();
	}

	public ResizeProperties(int width, int height, int offsetX, int offsetY, ENUM.RESIZE_CUSTOM_CLOSE_POSITION customClosePosition, boolean allowOffscreen, Size webViewSize) {
		this.width = width;
		this.height = height;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.customClosePosition = customClosePosition;
		this.allowOffscreen = allowOffscreen;
		this.webViewSize = webViewSize;
	}
	
	/**
	 * Check if resize properties are the same.
	 * @param resizeProperties
	 * @return
	 */
	public boolean isEqual(ResizeProperties resizeProperties) {
		try {
			// customClosePosition is compared with ==, which is exact for enum constants. A null
			// argument throws inside the try and gives false.
			return ( (resizeProperties.allowOffscreen == this.allowOffscreen) && (resizeProperties.height == this.height) && (resizeProperties.width == this.width) && (resizeProperties.offsetX == this.offsetX) && (resizeProperties.offsetY == this.offsetY) && (resizeProperties.customClosePosition == this.customClosePosition));
		} catch (Exception e) {
			return false;
		}
	}
}
