/*
 * Feeds accelerometer readings to a SensorResultHandler. The constructor gets the system
 * SensorManager, start() registers this object for the default accelerometer, and onSensorChanged
 * wraps each reading in an Acceleration for onSuccess. Failures never escape start() or stop();
 * they go to onError with a numeric code and to the log. start() calls stop() first, so repeated
 * starts keep one registration.
 */
package com.galvovik.advantage.controller.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galvovik.advantage.controller.resulthandler.SensorResultHandler;
import com.galvovik.advantage.models.Acceleration;
import com.galvovik.advantage.util.Log;

/**
 * AccelerationListener starts and listens to the accelerometer.
 * unit: m/s^2
 */
public class AccelerationListener implements SensorEventListener {
    private SensorManager sensorManager;
    /**
     * May be null; callbacks then skip delivery instead of failing.
     */
    private SensorResultHandler resultHandler;

    public AccelerationListener(Context context, SensorResultHandler resultHandler) throws NullPointerException{
        this.resultHandler = resultHandler;
        if(context == null)
            throw new NullPointerException("The Context cannot be null.");

        // init the sensor manager
        this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * starts listening acceleration listener
     */
    public void start(){
        this.stop();

        try{
            // A null manager and a missing accelerometer share code 132; an exception while
            // registering reports 133 with its message.
            if(this.sensorManager == null || this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)==null){
                if(this.resultHandler != null)
                    this.resultHandler.onError("Sensor.TYPE_ACCELEROMETER is not supported.", 132);
                return;
            }

            // listen
            this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            Log.i("acceleration listener started ...");
        }catch(Exception e){
            if(this.resultHandler != null)
                this.resultHandler.onError("Cannot start acceleration listener. "+e.getMessage(), 133);
            Log.e("AccelerationListener.start(): Cannot start acceleration listener.");
        }
    }

    /**
     * stops listening acceleration sensor update
     */
    public void stop(){
        if(this.sensorManager != null){
            try{
                // Removes every registration of this listener; exceptions are swallowed so stop()
                // never throws.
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
        // The type check ignores events from any other sensor; values[0..2] are the x, y and z
        // axes, and the last constructor argument is always 0.
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && this.resultHandler != null){
            Acceleration ac = new Acceleration(event.values[0], event.values[1], event.values[2], 0);
            this.resultHandler.onSuccess(ac);
        }
    }
}
