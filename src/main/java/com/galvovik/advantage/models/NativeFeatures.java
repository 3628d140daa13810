/*
 * One flag per native capability, serialized to JSON under the annotated names. Every flag starts
 * false, so a capability reads as supported only after something sets it to true.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

/**
 * An object used to hold all of the platform's supported native features.
 * 
 */
public class NativeFeatures {

	@JsonProperty(name = "supportsSMS")
	public Boolean supportsSMS = false;
	@JsonProperty(name = "supportsTel")
	public Boolean supportsTel = false;
	@JsonProperty(name = "supportsCalendar")
	public Boolean supportsCalendar = false;
	@JsonProperty(name = "supportsStorePicture")
	public Boolean supportsStorePicture = false;
	@JsonProperty(name = "supportsInlineVideo")
	public Boolean supportsInlineVideo = false;
	@JsonProperty(name = "supportsLocation")
	public Boolean supportsLocation = false;
	@JsonProperty(name = "supportsRotation")
	public Boolean supportsRotation = false;
	@JsonProperty(name = "supportsCompass")
	public Boolean supportsCompass = false;
	@JsonProperty(name = "supportsAccelerometer")
	public Boolean supportsAccelerometer = false;
	@JsonProperty(name = "supportsGyroscope")
	public Boolean supportsGyroscope = false;
	@JsonProperty(name = "supportsLight")
	public Boolean supportsLight = false;
	@JsonProperty(name = "supportsPressure")
	public Boolean supportsPressure = false;
	@JsonProperty(name = "supportsTemperature")
	public Boolean supportsTemperature = false;
	@JsonProperty(name = "supportsHumidity")
	public Boolean supportsHumidity = false;
	@JsonProperty(name = "supportsPedometer")
	public Boolean supportsPedometer = false;
	@JsonProperty(name = "supportsProximity")
	public Boolean supportsProximity = false;
	@JsonProperty(name = "supportsContact")
	public Boolean supportsContact = false;
}
