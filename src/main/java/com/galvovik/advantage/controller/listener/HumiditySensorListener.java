/*
 * Feeds relative-humidity readings to a SensorResultHandler as Humidity objects. start()
 * unregisters, checks for a default Sensor.TYPE_RELATIVE_HUMIDITY sensor and registers, while
 * stop() unregisters. No support yields code 202 and a registration exception yields code 203;
 * both are sent to onError only when a handler is set.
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
import com.galvovik.advantage.models.Humidity;
import com.galvovik.advantage.util.Log;

/**
 * HumiditySensorListener listens to the relative humidity sensor.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class HumiditySensorListener implements SensorEventListener {
    private SensorManager sensorManager;
    private SensorResultHandler resultHandler;

    /**
     * The handler may be null, but a null context throws before any sensor lookup.
     */
    public HumiditySensorListener(Context context, SensorResultHandler resultHandler) throws NullPointerException {
        this.resultHandler = resultHandler;
        if(context == null)
            throw new NullPointerException("The Context cannot be null.");
        // init the sensor manager
        this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * starts listening Humidity Sensor
     */
    public void start(){
        // Clearing an earlier registration first keeps start() from stacking listeners.
        this.stop();
        try{
            // A null manager and a device without the sensor both report 202.
            if(this.sensorManager == null || this.sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY)==null){
                if(this.resultHandler != null)
                    this.resultHandler.onError("Sensor.TYPE_RELATIVE_HUMIDITY is not supported.", 202);
                return;
            }
            //listen
            this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY), SensorManager.SENSOR_DELAY_NORMAL);
            Log.i("HUMIDITY sensor listener started ...");
        }catch(Exception e){
            if(this.resultHandler != null)
                this.resultHandler.onError("Cannot start Humidity sensor listener. "+e.getMessage(), 203);
            Log.e("HumiditySensorListener.start(): Cannot start Humidity sensor listener.");
        }
    }

    /**
     * stops listening Humidity sensor update
     */
    public void stop(){
        if(this.sensorManager != null){
            try{
                // Failures while unregistering are ignored, so stop() never throws and may be
                // called before start().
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
        // Only humidity events pass; values[0] is the relative humidity in percent, and the second
        // Humidity argument is always 0.
        if(event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY && this.resultHandler != null){
            Humidity humidity = new Humidity(event.values[0], 0);
            this.resultHandler.onSuccess(humidity);
        }
    }
}
