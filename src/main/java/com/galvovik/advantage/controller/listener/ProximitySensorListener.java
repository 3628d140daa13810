/*
 * Feeds proximity readings to a SensorResultHandler as Proximity objects. The constructor obtains
 * the SensorManager, start() clears any prior registration and registers for the default
 * Sensor.TYPE_PROXIMITY sensor, and stop() unregisters. Unsupported hardware reports code 182 and
 * a failed registration 183 through onError; neither escapes as an exception.
 */
package com.galvovik.advantage.controller.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galvovik.advantage.controller.resulthandler.SensorResultHandler;
import com.galvovik.advantage.models.Proximity;
import com.galvovik.advantage.util.Log;

/**
 * ProximitySensorListener listens to the proximity sensor.
 */
public class ProximitySensorListener implements SensorEventListener {
    private SensorManager sensorManager;
    private SensorResultHandler resultHandler;

    /**
     * A null handler is accepted and disables all reporting; a null context throws.
     */
    public ProximitySensorListener(Context context, SensorResultHandler resultHandler) throws NullPointerException{
        this.resultHandler = resultHandler;
        if(context == null)
            throw new NullPointerException("The Context cannot be null.");
        // init the sensor manager
        this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * starts listening Proximity sensor listener
     */
    public void start(){
        // Unregistering before registering keeps a single registration across repeated calls.
        this.stop();

        try{
            // Both a null manager and a missing proximity sensor are reported as unsupported, code
            // 182.
            if(this.sensorManager == null || this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)==null){
                if(this.resultHandler != null)
                    this.resultHandler.onError("Sensor.TYPE_PROXIMITY is not supported.", 182);
                return;
            }

            // listen
            this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
            Log.i("Proximity sensor listener started ....");
        }catch(Exception e){
            // The exception's message is appended to the error text.
            if(this.resultHandler != null)
                this.resultHandler.onError("Cannot start Proximity sensor listener. "+e.getMessage(), 183);
            Log.e("ProximitySensorListener.start(): Cannot start Proximity sensor listener.");
        }
    }

    /**
     * stops listening Proximity sensor update
     */
    public void stop(){
        if(this.sensorManager != null){
            try{
                // Failures are swallowed, so stop() never throws.
                this.sensorManager.unregisterListener(this);
            }catch(Exception e){
                // do nothing
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }
    @Override
    public void onSensorChanged(SensorEvent event){
        // Only proximity events are forwarded; values[0] is the distance in centimetres, and the
        // second Proximity argument is always 0.
        if(event.sensor.getType() == Sensor.TYPE_PROXIMITY && this.resultHandler != null){
            Proximity proximity = new Proximity(event.values[0], 0);
            this.resultHandler.onSuccess(proximity);
        }
    }
}
