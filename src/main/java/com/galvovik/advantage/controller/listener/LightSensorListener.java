/*
 * Feeds ambient light readings to a SensorResultHandler as Light objects. The constructor gets the
 * SensorManager. start() drops any earlier registration, verifies that a default Sensor.TYPE_LIGHT
 * sensor exists and registers at normal delay, and stop() unregisters. Errors never escape: code
 * 152 means no sensor or no manager, and 153 means registration threw.
 */
package com.galvovik.advantage.controller.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galvovik.advantage.controller.resulthandler.SensorResultHandler;
import com.galvovik.advantage.models.Light;
import com.galvovik.advantage.util.Log;

/**
 * LightSensorListener starts and listens
 */
public class LightSensorListener implements SensorEventListener{
    private SensorManager sensorManager;
    /**
     * Optional; when null, readings and errors are silently skipped.
     */
    private SensorResultHandler resultHandler;

    /**
     * The handler is stored before the null-context check, but construction still fails with the
     * exception.
     */
    public LightSensorListener(Context context, SensorResultHandler resultHandler) throws NullPointerException{
        this.resultHandler = resultHandler;
        if(context == null)
            throw new NullPointerException("The Context cannot be null.");
        // init the sensor manager
        this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * starts listening Light sensor listener
     */
    public void start(){
        // Prevents two registrations of the same listener when start() is repeated.
        this.stop();
        try{
            if(this.sensorManager == null || this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)==null){
                if(this.resultHandler != null)
                    this.resultHandler.onError("Sensor.TYPE_LIGHT is not supported.", 152);
                return;
            }
            // listen
            this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT), SensorManager.SENSOR_DELAY_NORMAL);
            // Logged only after registerListener returns without throwing.
            Log.i("Light sensor listener started ...");
        }catch(Exception e){
            if(this.resultHandler != null)
                this.resultHandler.onError("Cannot start Light sensor listener. "+e.getMessage(), 153);
            Log.e("LightSensorListener.start(): Cannot start Light sensor listener.");
        }
    }

    /**
     * stops listening Light sensor update
     */
    public void stop(){
        if(this.sensorManager != null){
            try{
                // Exceptions are swallowed so stop() never throws.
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
        // Events from other sensors are ignored; values[0] is the illuminance in lux, and the
        // Light's second argument is always 0.
        if(event.sensor.getType() == Sensor.TYPE_LIGHT && this.resultHandler != null){
            Light light = new Light(event.values[0], 0);
            this.resultHandler.onSuccess(light);
        }
    }
}
