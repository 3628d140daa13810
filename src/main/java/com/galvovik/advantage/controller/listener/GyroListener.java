/*
 * Feeds gyroscope readings to a SensorResultHandler as Gyro objects. The constructor gets the
 * SensorManager, start() clears any earlier registration and registers for the default gyroscope,
 * and stop() unregisters. Missing support reports code 142 and a registration failure 143, both
 * through onError and never as an exception.
 */
package com.galvovik.advantage.controller.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galvovik.advantage.controller.resulthandler.SensorResultHandler;
import com.galvovik.advantage.models.Gyro;
import com.galvovik.advantage.util.Log;

/**
 * GyroListener listens to the gyroscope.
 */
public class GyroListener implements SensorEventListener{
    private SensorManager sensorManager;
    /**
     * May be null; start() still registers, but readings and errors are then dropped.
     */
    private SensorResultHandler resultHandler;

    public GyroListener(Context context, SensorResultHandler resultHandler) throws NullPointerException{
        this.resultHandler = resultHandler;
        if(context == null)
            throw new NullPointerException("The Context cannot be null.");
        // init the sensor manager
        this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * starts listening Gyroscope sensor listener
     */
    public void start(){
        // Unregistering first avoids a double registration if start() is called again.
        this.stop();
        try{
            // A null manager is reported as unsupported, just like a device without a gyroscope.
            if(this.sensorManager == null || this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)==null){
                if(this.resultHandler != null)
                    this.resultHandler.onError("Sensor.TYPE_GYROSCOPE is not supported.", 142);
                return;
            }
            // listen
            this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL);
            Log.i("gyro listener started ...");
        }catch(Exception e){
            if(this.resultHandler != null)
                this.resultHandler.onError("Cannot start gyroscope listener. "+e.getMessage(), 143);
            Log.e("GyroListener.start(): Cannot start gyroscope listener.");
        }
    }

    /**
     * stops listening Gyroscope sensor update
     */
    public void stop(){
        if(this.sensorManager != null){
            try{
                // Any exception here is swallowed so stop() never throws.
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
        // Only gyroscope events are forwarded; values[0..2] hold the rotation rates around x, y
        // and z, and the last Gyro argument is always 0.
        if(event.sensor.getType() == Sensor.TYPE_GYROSCOPE && this.resultHandler != null){
            Gyro gyro = new Gyro(event.values[0], event.values[1], event.values[2], 0);
            this.resultHandler.onSuccess(gyro);
        }
    }
}
