/*
 * Error payload tied to a callback name, with status fixed to error and a creation timestamp.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

/**
 * This class represents the error result.
 *
 */
public class ErrorResult {

	@JsonProperty(name = "status")
	public final String status;
	@JsonProperty(name = "errorcode")
	public int errorcode;
	@JsonProperty(name = "errormsg")
	public String errormsg;
	@JsonProperty(name = "nativeCallbackName")
	public String nativeCallbackName;
	@JsonProperty(name = "timestamp")
	public final Long timestamp;

	public ErrorResult(String nativeCallbackName, int errorcode, String errormsg) {
		this.status = "error";
		// The timestamp is taken once, in milliseconds since the epoch, when the object is built.
		this.timestamp = System.currentTimeMillis();
		// Both strings start empty and are overwritten only by non-null arguments, so neither is
		// null after construction.
		this.nativeCallbackName = "";
		this.errormsg = "";
		if (nativeCallbackName != null) {
			this.nativeCallbackName = nativeCallbackName;
		}
		this.errorcode = errorcode;
		if (errormsg != null) {
			this.errormsg = errormsg;
		}
	}
}
