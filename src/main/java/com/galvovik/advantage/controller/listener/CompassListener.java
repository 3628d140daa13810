/*
 * Turns orientation-sensor events into Compass objects carrying the raw azimuth and a 16-point
 * direction name, and delivers them to a SensorResultHandler. The constructor gets the
 * SensorManager, and start() unregisters and then registers for the default
 * Sensor.TYPE_ORIENTATION sensor. Errors go to onError with code 122 when no such sensor exists,
 * or 123 when registration throws.
 */
package com.galvovik.advantage.controller.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galvovik.advantage.controller.resulthandler.SensorResultHandler;
import com.galvovik.advantage.models.Compass;
import com.galvovik.advantage.util.Log;

/**
 * CompassListener listens to Compass Sensor
 */
public class CompassListener implements SensorEventListener {
    private SensorManager sensorManager;
    private SensorResultHandler resultHandler;

    public CompassListener(Context context, SensorResultHandler resultHandler) throws NullPointerException{
        this.resultHandler = resultHandler;
        if(context == null)
            throw new NullPointerException("The Context cannot be null.");

        // init the sensor manager
        this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * starts listening Compass sensor listener
     */
    public void start(){
        this.stop();

        try{
            // A null sensorManager is not checked first; calling it throws, and the catch reports
            // code 123.
            Sensor compass = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if(compass != null){
                this.sensorManager.registerListener(this, compass, SensorManager.SENSOR_DELAY_NORMAL);
                Log.i("compass listener(s) started ...");
            }else{
                if(this.resultHandler != null)
                    this.resultHandler.onError("Sensor.TYPE_COMPASS is not supported.", 122);
            }
        }catch(Exception e){
            if(this.resultHandler != null)
                this.resultHandler.onError("Cannot start compass listener. "+e.getMessage(), 123);
            Log.e("CompassListener.start(): Cannot start compass listener(s).");
        }
    }

    /**
     * stops listening Compass sensor listener
     */
    public void stop(){
        if(this.sensorManager != null){
            try{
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

    /**
     * The direction keeps this value only when the azimuth matches no range below, which for these
     * comparisons means NaN.
     */
    private final String UNKNOWN = "UNKNOWN";
    /**
     * Maps the azimuth of the event to a 16-point compass direction.
     */
    private Compass convertSensorEventToCompass(SensorEvent event){
        // values[0] of an orientation event is the azimuth in degrees; it is widened to double so
        // the comparisons use the double constants.
        float azimuth = event.values[0];
        double a = azimuth;
        String direction = UNKNOWN;
        // Each of the 16 points owns a 22.5 degree sector centred on it, with the lower bound
        // inclusive. North wraps around zero, so anything below 11.25 (negatives included) or at
        // least 348.75 is N. For example, 100 falls in 78.75 to 101.25 and gives E, while 101.25
        // itself gives ESE.
        if (a >= 348.75 || a < 11.25) direction = "N";
        else if (a >= 11.25 && a < 33.75) direction = "NNE";
        else if (a >= 33.75 && a < 56.25) direction = "NE";
        else if (a >= 56.25 && a < 78.75) direction = "ENE";
        else if (a >= 78.75 && a < 101.25) direction = "E";
        else if (a >= 101.25 && a < 123.75) direction = "ESE";
        else if (a >= 123.75 && a < 146.25) direction = "SE";
        else if (a >= 146.25 && a < 168.75) direction = "SSE";
        else if (a >= 168.75 && a < 191.25) direction = "S";
        else if (a >= 191.25 && a < 213.75) direction = "SSW";
        else if (a >= 213.75 && a < 236.25) direction = "SW";
        else if (a >= 236.25 && a < 258.75) direction = "WSW";
        else if (a >= 258.75 && a < 281.25) direction = "W";
        else if (a >= 281.25 && a < 303.75) direction = "WNW";
        else if (a >= 303.75 && a < 326.25) direction = "NW";
        else if (a >= 326.25 && a < 348.75) direction = "NNW";
        // The azimuth is narrowed back to float unchanged; the remaining constructor arguments are
        // fixed at 0, false and 0.
        return new Compass((float)a, direction, 0, false, 0);
    }

    @Override
    public void onSensorChanged(SensorEvent event){
        // No sensor-type check is made because only the orientation sensor is registered; events
        // are converted only when a handler exists.
        if(this.resultHandler != null){
            Compass compass = this.convertSensorEventToCompass(event);
            this.resultHandler.onSuccess(compass);
        }
    }
}
