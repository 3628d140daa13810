/*
 * Reports location fixes from the Android LocationManager to a SensorResultHandler as GeoLocation
 * objects. The constructor picks a provider once with getBestProvider and derives from timeout and
 * frequency how many fixes to deliver. start() checks that the provider is enabled and requests
 * updates at that frequency, and onLocationChanged forwards fixes while its counter allows.
 * Provider problems arrive through onProviderDisabled and onStatusChanged, and are reported to
 * onError with their own codes, as are failures in start().
 */
package com.galvovik.advantage.controller.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.galvovik.advantage.controller.resulthandler.SensorResultHandler;
import com.galvovik.advantage.models.GeoLocation;
import com.galvovik.advantage.util.Log;

/**
 * GeoLocationListener starts and listens to location updates
 */
public class GeoLocationListener implements LocationListener{
    private LocationManager mLocationManager;
    private String mProvider;
    private SensorResultHandler resultHandler;
    /**
     * Minimum time between updates in milliseconds, as passed to requestLocationUpdates; 0 makes
     * the listener stop after its first fix.
     */
    private int frequency;
    /**
     * Countdown of fixes still to deliver; it stays 1 unless frequency is positive.
     */
    private int quantity = 1;

    @SuppressLint("InlinedApi")
    public GeoLocationListener(Context context, SensorResultHandler resultHandler, int frequency, boolean highAccuracy, int timeout) throws NullPointerException{
        this.resultHandler = resultHandler;
        this.frequency = frequency;
        if(this.frequency > 0){
            // Integer division: timeout 10000 with frequency 1000 gives 10, and timeout 2500 gives
            // 2.
            this.quantity = timeout/this.frequency;
        }
        
        if(context == null)
            throw new NullPointerException("The Context cannot be null.");

        //Get the location manager
        this.mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        //Define the criteria how to select the location provider -> use default
        Criteria criteria = new Criteria();
        //Set accuracy
        if(highAccuracy){
            // Without high accuracy the criteria keep their defaults.
            criteria.setAccuracy(Criteria.ACCURACY_HIGH);
        }
        
        if(this.mLocationManager == null)
            throw new NullPointerException("The location manager cannot be null.");
        
        // Passing false lets a disabled provider be chosen, which is why start() checks
        // isProviderEnabled.
        this.mProvider = this.mLocationManager.getBestProvider(criteria, false);
    }
    /**
     * starts GeoLocationListener listener
     */
    public void start(){
        // Removing earlier updates first keeps one registration per listener across repeated
        // starts.
        this.stop();
        long frequencyInTimeMilli = this.frequency;
        
        try{
            // A disabled provider returns early with code 115; any exception in this block,
            // including one from this check, reports code 112.
            if(!this.mLocationManager.isProviderEnabled( mProvider ) ) {
                if(this.resultHandler != null)
                    this.resultHandler.onError("Could not start GPS listener. It seems to be disabled!", 115);
                Log.i("GPS seems to be disabled.");
                return;
            }

            // listen
            //Sets the minimum time and minimum distance traveled between two notifications.
            //Though we are not interested in distance updates, we still have to pass the
            //distance traveled parameter, hence the zero values.
            this.mLocationManager.requestLocationUpdates(mProvider, frequencyInTimeMilli, 0, this);
            Log.i("location listener started for provider "+mProvider + " with frequency of " + frequencyInTimeMilli);
        }catch(Exception e){
            if(this.resultHandler != null)
                this.resultHandler.onError("Cannot request location updates.", 112);
            Log.e("GeoLocationListener.start(): Cannot request location updates.");
        }
    }

    /**
     * stops listening GeoLocation sensor update
     */
    public void stop(){
        try{
            this.mLocationManager.removeUpdates(this);
            if(this.mProvider != null)
                Log.i("location listener stopped for provider "+mProvider);
        }catch(Exception e){
            Log.e("GeoLocationListener.start(): Cannot remove location updates.");
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if(this.resultHandler != null)
            this.resultHandler.onError("onProviderDisabled: provider="+provider, 114);
    }

    @Override
    public void onProviderEnabled(String provider) {
        // we do nothing yet
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if(status == LocationProvider.OUT_OF_SERVICE){
            if(this.resultHandler != null)
                this.resultHandler.onError("GPS is out of service. provider="+provider, 116);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // With frequency 0 the updates are removed here, yet the fix that triggered this call is
        // still delivered below.
        if(this.frequency==0){
            this.stop();
        }
        // The test is >= 0, so a quantity of 10 delivers 11 fixes (10 down to 0). After that,
        // fixes are dropped while updates keep arriving until stop() is called.
        if(this.quantity >= 0 && this.resultHandler != null){
            GeoLocation l = new GeoLocation(
                location.getLatitude(),
                location.getLongitude(),
                location.getAltitude(),
                location.getAccuracy(),
                location.getBearing(),
                location.getSpeed(),
                0
            );
            this.resultHandler.onSuccess(l);
            this.quantity -= 1;    
        }
    }
}
