/*
 * Connects the Android ambient temperature sensor to a SensorResultHandler. The constructor looks
 * up the SensorManager, and start() registers this object for the default ambient temperature
 * sensor. Each reading then arrives in onSensorChanged, where it is truncated to an int, wrapped
 * in a Temperature and passed to onSuccess. When the sensor cannot be started, the cause goes to
 * onError with a numeric code instead of being thrown. start() may be called repeatedly because it
 * calls stop() first, and delivery only ends when stop() is called.
 */
package com.galvovik.advantage.controller.listener;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galvovik.advantage.controller.resulthandler.SensorResultHandler;
import com.galvovik.advantage.models.Temperature;
import com.galvovik.advantage.util.Log;

/**
* This class is responsible for all Temperature Sensor activities
*
*/
@TargetApi(14)
public class TemperatureSensorListener implements SensorEventListener {

	private SensorManager sensorManager;
	private SensorResultHandler resultHandler;

	/**
	 * Create the TemperatureSensorListener and pass a resultHandler to access the
	 * results of all Temperature Sensor activity.
	 *
	 * @param resultHandler
	 */
	public TemperatureSensorListener(Context context, SensorResultHandler resultHandler) throws NullPointerException {
		// The handler is stored before the context check and may itself be null, so every call on
		// it below is guarded by a null test.
		this.resultHandler = resultHandler;
		if (context == null) throw new NullPointerException("The Context cannot be null.");
		// start() and stop() both test sensorManager for null before use, so a missing service
		// does not throw from either method.
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * This function starts the Temperature sensor listener. If it is already
	 * listening, the listener is stopped and registered again.
	 */
	public void start() {
		// Unregistering first means a second call to start() never leaves this listener registered
		// twice.
		this.stop();
		try {
			if ((sensorManager != null) && (sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) != null)) {

				sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE), SensorManager.SENSOR_DELAY_NORMAL);

				Log.i("TEMPERATURE sensor listener started ...");

			} else if (resultHandler != null) {
				// Code 192 is passed when no default ambient temperature sensor exists; nothing is
				// thrown to the caller.
				resultHandler.onError("Sensor." + "TYPE_AMBIENT_TEMPERATURE" + " is not supported.", 192);
			}
		} catch (Exception e) {
			if (resultHandler != null) {
				// Any exception from the lookup or the registration becomes onError with code 193
				// and the exception message, and is then logged.
				resultHandler.onError("Cannot start Temerature sensor listener. " + e.getMessage(), 193);
			}
			Log.e("TemperatureSensorListener.start(): Cannot start Temperature sensor listener.");
		}
	}

	/**
	 * Stops the Temerature sensor listener
	 */
	public void stop() {
		if (sensorManager != null) {
			try {
				// Any exception from unregistering is swallowed, so stop() never throws.
				sensorManager.unregisterListener(this);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sensor listener event.
	 */
	public void onSensorChanged(SensorEvent event) {

		// We only get values for the ambient temperature sensor.
		if ((event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) && resultHandler != null) {

			// Create Temperature model
			Temperature temperature = new Temperature((int) event.values[0], 0);
			// The int cast truncates toward zero, so a reading of 21.8 becomes 21; watchID is
			// always 0 here.
			resultHandler.onSuccess(temperature);
		}
	}

	/**
	 * Not used.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
