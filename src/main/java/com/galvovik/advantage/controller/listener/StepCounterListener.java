/*
 * Registers for the step detector, not the step counter, and hands each detector event to a
 * SensorResultHandler as a Pedometer object. start() clears any previous registration, checks for
 * a default Sensor.TYPE_STEP_DETECTOR sensor and registers at normal delay; stop() unregisters and
 * swallows errors. Unsupported hardware gives code 172 and a registration exception code 173, both
 * via onError.
 */
package com.galvovik.advantage.controller.listener;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.galvovik.advantage.controller.resulthandler.SensorResultHandler;
import com.galvovik.advantage.models.Pedometer;
import com.galvovik.advantage.util.Log;

/**
 * StepCounterListener starts and listens
 */
public class StepCounterListener implements SensorEventListener{
    private SensorManager sensorManager;
    /**
     * May be null; readings and errors are then skipped.
     */
    private SensorResultHandler resultHandler;

    public StepCounterListener(Context context, SensorResultHandler resultHandler) throws NullPointerException{
        this.resultHandler = resultHandler;
        if(context == null)
            throw new NullPointerException("The Context cannot be null.");

        // init the sensor manager
        this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * starts listening StepCounter sensor listener
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void start(){
        // Avoids a double registration when start() is called twice.
        this.stop();
        try{
            // @TargetApi only silences the lint check; the runtime test here is whether the
            // manager and a default step detector exist, and otherwise code 172 is reported.
            if(this.sensorManager == null || this.sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)==null){
                if(this.resultHandler != null)
                    this.resultHandler.onError("TYPE_STEP_DETECTOR is not supported.", 172);
                return;
            }
            // listen
            this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR), SensorManager.SENSOR_DELAY_NORMAL);
            Log.i("Step detector sensor listener started ....");
        }catch(Exception e){
            if(this.resultHandler != null)
                this.resultHandler.onError("Cannot start step detector sensor listener. "+e.getMessage(), 173);
            Log.e("StepCounterListener.start(): Cannot start Pressure sensor listener.");
        }
    }

    /**
     * stops listening StepCounter sensor update
     */
    public void stop(){
        if(this.sensorManager != null){
            try{
                // Exceptions are ignored so stop() never throws.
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
        // Only step detector events are forwarded; Android sets values[0] to 1.0 for each detected
        // step, and the second Pedometer argument is always 0.
        if(event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR && this.resultHandler != null){
            Pedometer p = new Pedometer(event.values[0], 0);
            this.resultHandler.onSuccess(p);
        }
    }
}
