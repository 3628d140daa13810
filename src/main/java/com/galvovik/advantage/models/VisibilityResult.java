/*
 * Describes how visible the ad is: a visible flag, a scroll-view flag, a percentage, a Position
 * and a nested maximum size. All of these are serialized under their annotated names.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

/**
 * An Object used to represent the Visibility of our ad.
 *
 */
public class VisibilityResult {

	@JsonProperty(name = "visible")
	public Boolean visible = false;
	@JsonProperty(name = "insideScrollview")
	public Boolean insideScrollview = false;
	@JsonProperty(name = "percentage")
	public float percentage = 0.0f;
	@JsonProperty(name = "relativePosition")
	public Position relativePosition = new Position();
	@JsonProperty(name = "maxDimensions")
	public MaxDimensions maxDimensions;

	public VisibilityResult(Boolean visible, Boolean insideScrollview, float percentage, int top, int left, int maxWidth, int maxHeight) {

		this.visible = visible;
		this.insideScrollview = insideScrollview;

		// A NaN percentage, such as one produced by 0f/0f, is skipped, so the field keeps 0.0.
		if (!Float.isNaN(percentage)) {
			this.percentage = percentage;
		}
		this.maxDimensions = new MaxDimensions(maxWidth, maxHeight);
		// Position takes left first, so the top and left arguments are passed in left, top order
		// to match its constructor.
		this.relativePosition = new Position(left, top);
	}

	/**
	 * Keeps track of the max width and height for our view.
	 *
	 */
	class MaxDimensions {

		@JsonProperty(name = "maxWidth")
		public int maxWidth = 0;
		@JsonProperty(name = "maxHeight")
		public int maxHeight = 0;

		/**
		 * MaxDimensions is a non-static inner class, so each instance belongs to its enclosing
		 * VisibilityResult.
		 */
		public MaxDimensions(int maxWidth, int maxHeight) {

			this.maxHeight = maxHeight;
			this.maxWidth = maxWidth;
		}
	}
}
