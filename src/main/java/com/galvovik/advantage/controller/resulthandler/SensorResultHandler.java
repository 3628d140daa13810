/*
 * Callback contract through which sensor listeners deliver either a reading object or an error
 * message with a numeric code.
 */
package com.galvovik.advantage.controller.resulthandler;

/**
 * The Interface that needs to implement a sensor result handler object to get
 * the results of the listeners.
 *
 */
public interface SensorResultHandler {

	public void onSuccess(Object result);

	public void onError(String message, int code);
}
