/*
 * Success payload with status fixed to success, an arbitrary result object and the callback name
 * it answers.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.Annotations.JsonProperty;

/**
 * Class used to report a successful API call upon completion.
 *
 */
public class SuccessResult {

	@JsonProperty(name = "status")
	public final String status;
	@JsonProperty(name = "result")
	public Object result;
	@JsonProperty(name = "nativeCallbackName")
	public String nativeCallbackName;

	public SuccessResult(String nativeCallbackName, Object result) {
		this.status = "success";
		// A null callback name becomes empty. result is stored as given and may be null.
		this.nativeCallbackName = "";
		if (nativeCallbackName != null) {
			this.nativeCallbackName = nativeCallbackName;
		}

		this.result = result;
	}

}
