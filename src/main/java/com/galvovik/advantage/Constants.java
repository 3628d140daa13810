package com.galvovik.advantage;

/**
 * Constants shared by the Core classes.
 */
class
Constants {

	/**
	 * Interval in ms between two visibility checks of the ad (Core.checkVisibility). The creative
	 * may change it through CoreJSBridge.setVisibilityInterval, which keeps it within 1..3000 and
	 * falls back to this default (1200) for non-positive values.
	 */
	static int VIEWABLE_CHECK_INTERVAL = 1200;

	private Constants() {
	}
}
