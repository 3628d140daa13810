/*
 * Feeds barometric pressure readings to a SensorResultHandler as Pressure objects. start() first
 * unregisters, then registers for the default Sensor.TYPE_PRESSURE sensor at normal delay; stop()
 * unregisters and swallows errors. A missing sensor or manager is reported as code 162 and a
 * registration exception as 163, only when a handler is set.
 */
package com.galvovik.advantage.controller.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galvovik.advantage.controller.resulthandler.SensorResultHandler;
import com.galvovik.advantage.models.Pressure;
import com.galvovik.advantage.util.Log;

/**
 * PressureSensorListener
 * unit: millibar
 */
public class PressureSensorListener implements SensorEventListener {
    private SensorManager sensorManager;
    /**
     * May be null; then nothing is reported, neither readings nor errors.
     */
    private SensorResultHandler resultHandler;

    public PressureSensorListener(Context context, SensorResultHandler resultHandler) throws NullPointerException{
        this.resultHandler = resultHandler;
        if(context == null)
            throw new NullPointerException("The Context cannot be null.");
        // init the sensor manager
        this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * starts listening Pressure sensor listener
     */
    public void start(){
        // Ensures at most one registration of this listener even when start() runs again.
        this.stop();
        try{
            // The manager null check comes first, so getDefaultSensor is never called on null.
            if(this.sensorManager == null || this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)==null){
                if(this.resultHandler != null)
                    this.resultHandler.onError("Sensor.TYPE_PRESSURE is not supported.", 162);
                return;
            }
            // listen
            this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE), SensorManager.SENSOR_DELAY_NORMAL);
            // Reached only when registration did not throw.
            Log.i("Pressure sensor listener started ...");
        }catch(Exception e){
            if(this.resultHandler != null)
                this.resultHandler.onError("Cannot start Pressure sensor listener. "+e.getMessage(), 163);
            Log.e("PressureSensorListener.start(): Cannot start Pressure sensor listener.");
        }
    }

    /**
     * stops listening Pressure sensor update
     */
    public void stop(){
        if(this.sensorManager != null){
            try{
                // Errors are ignored so stop() never throws.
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
        // Only pressure events are forwarded; values[0] carries the reading, and the Pressure's
        // second argument is always 0.
        if(event.sensor.getType() == Sensor.TYPE_PRESSURE && this.resultHandler != null){
            Pressure pressure = new Pressure(event.values[0], 0);
            this.resultHandler.onSuccess(pressure);
        }
    }
}
