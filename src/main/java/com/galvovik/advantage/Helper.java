package com.galvovik.advantage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galvovik.advantage.Annotations.JsonProperty;
import com.galvovik.advantage.controller.listener.AccelerationListener;
import com.galvovik.advantage.controller.listener.CompassListener;
import com.galvovik.advantage.controller.listener.GeoLocationListener;
import com.galvovik.advantage.controller.listener.GyroListener;
import com.galvovik.advantage.controller.listener.HumiditySensorListener;
import com.galvovik.advantage.controller.listener.LightSensorListener;
import com.galvovik.advantage.controller.listener.PressureSensorListener;
import com.galvovik.advantage.controller.listener.ProximitySensorListener;
import com.galvovik.advantage.controller.listener.StepCounterListener;
import com.galvovik.advantage.controller.listener.TemperatureSensorListener;
import com.galvovik.advantage.controller.resulthandler.SensorResultHandler;
import com.galvovik.advantage.models.BatteryStatus;
import com.galvovik.advantage.models.CalendarEvent;
import com.galvovik.advantage.models.ErrorResult;
import com.galvovik.advantage.models.Size;
import com.galvovik.advantage.models.SuccessResult;
import com.galvovik.advantage.util.ENUM;
import com.galvovik.advantage.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: Helper
 * </p>
 * <p>
 * Description: Helper methods
 * <p>
 * </p>
 */
class Helper {

    // versioning
    private static final int MAJOR_RELEASE = 2;
    /**
     * Together with MAJOR_RELEASE these are the four fields formatted by getVersion; with the
     * default pattern each is zero-padded to two digits, so the current values give 02.05.00.04.
     */
    private static final int MINOR_RELEASE = 5;
    private static final int REVISION_NUMBER = 0;
    private static final int BUILD_NUMBER = 4;
    /**
     * Returned unchanged by getBuildDate; nothing in this class parses it.
     */
    private static final String BUILD_DATE = "2016-08-18";

    public static final String NO_PLUGIN_UNIQUE_ID_FOUND = "not_found";
    public static final String DEFAULT_BG_TAG = "DEFAULT_BG";
    public static final String AD_WEBVIEW_TAG = "ADWEBVIEW";

    /**
     * js resources
     */
    public static final String RESOURCE_MRAID_JS    = "mraid.js";
    public static final String RESOURCE_CORE_JS     = "advantage-core-android.js";
    public static final String RESOURCE_ADVANTAGE_JS = "advantage-android.js";

    /**
     * timeouts
     */
    public static final int CONNECTION_TIMEOUT = 5000;
    public static final int READ_TIMEOUT       = 6000;
    public static final int CLOSEAREA_TIMER_MS = 3000;

    /**
     * WebView default size
     */
    public static final int AD_WEBVIEW_DEFAULT_WIDTH_PX  = 320;
    public static final int AD_WEBVIEW_DEFAULT_HEIGHT_PX = 50;

    /**
     * log messages
     */
    public static final String MESSAGE_CONTACT_ADDED          = "Contact added...";
    public static final String MESSAGE_TASK_CANNOT_BE_PERFORMED  = "Task cannot be performed...";

    boolean isAccelerationEnabled;
    boolean isCompassEnabled;
    boolean isGeoLocationEnabled;

	/*
    * Sensor listener are part of helper. This could be moved to additional Class.
    */
    GeoLocationListener geoLocationListener = null;
    /**
     * Each listener field holds the one running listener for its sensor, or null when stopped. The
     * matching start method stops and replaces it, and the stop method stops it and sets it to
     * null, so a Helper never drives two listeners of the same kind.
     */
    CompassListener compassListener = null;
    AccelerationListener accelerationListener = null;
    GyroListener gyroListener = null;
    LightSensorListener lightSensorListener = null;
    PressureSensorListener pressureSensorListener = null;
    StepCounterListener stepCounterListener = null;
    ProximitySensorListener proximitySensorListener = null;
    TemperatureSensorListener temperatureSensorListener = null;
    HumiditySensorListener humiditySensorListener = null;

    /**
     * Supplies system services, the content resolver and startActivity for the device calls.
     * getConnectionType, getBatteryStatus, getDensityDpi and getDensity fall back to defaults when
     * it is null; the other methods assume it is set.
     */
    private Context context = null;
    /**
     * Built once in the constructor; every permission gate reads it through
     * getPermittedAndSupportedFeatures, and setFeaturesPermission changes it in place, so a toggle
     * affects all later start and action calls on this instance.
     */
    private PermittedAndSupportedFeatures features;

    /**
     * Static, so one switch governs colour and log debug output for every Helper instance; the
     * constructor applies the current value, and setDebugEnable applies it again only when it
     * changes.
     */
    private static boolean debugEnable = false;

    /**
     * Instantiates the Helper.
     *
     * @param context <a
     *                href="http://developer.android.com/reference/android/content/Context.html" />
     */
    Helper(Context context) {
        // The context must be assigned before the feature set is built, because
        // PermittedAndSupportedFeatures is constructed from this.context.
        this.context = context;

        // get permitted features
        features = new PermittedAndSupportedFeatures(this.context);

        // Re-initialises the colour and log helpers with the shared flag, so a new instance
        // follows an earlier setDebugEnable call instead of resetting it.
        AdvantageColor.init(debugEnable);
        Log.init(debugEnable);
    }

    /**
     * Re-initialisation runs only on an actual change, so repeated calls with the same value do
     * nothing.
     */
    protected static void setDebugEnable(boolean value) {
        if (debugEnable != value) {
            debugEnable = value;
            AdvantageColor.init(debugEnable);
            Log.init(debugEnable);
        }
    }

    protected static boolean getDebugEnable() {
        return debugEnable;
    }

    /**
     * When the feature set is absent the call is silently ignored rather than throwing.
     */
    protected void setFeaturesPermission(PermittedAndSupportedFeatures.PermittedAndSupportedFeature feature, boolean accepted) {
        if (getPermittedAndSupportedFeatures() != null)
            getPermittedAndSupportedFeatures().setFeature(feature, accepted);
    }

    protected PermittedAndSupportedFeatures getPermittedAndSupportedFeatures() {
        return features;
    }

    /**
     * A null or empty format uses four two-digit fields joined by dots. A custom format receives
     * the integers in the order major, minor, revision, build. A pattern that String.format
     * rejects, such as one with more conversions than the four arguments, is caught and gives
     * UNKNOWN.
     */
    protected static String getVersion(String format) {
        try {
            return String.format(TextUtils.isEmpty(format) ? "%02d.%02d.%02d.%02d" : format, MAJOR_RELEASE, MINOR_RELEASE, REVISION_NUMBER, BUILD_NUMBER);
        } catch (Exception e) {
        }
        return "UNKNOWN";
    }

    /**
     * Returns an ENUM.ConnectionType name or the literal WiFi. UNKNOWN covers a null context, no
     * active network, a missing network-state permission (logged as a SecurityException) and any
     * other failure.
     */
    protected String getConnectionType() {
        if ( null == context) {
            return ENUM.ConnectionType.UNKNOWN.name();
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String result = ENUM.ConnectionType.UNKNOWN.name();
        try {
            // No active network means the device is offline, so the default UNKNOWN is kept.
            if (cm.getActiveNetworkInfo() == null) {
                return result;
            }

            if (cm.getActiveNetworkInfo() != null) {
                // The active network's type and subtype decide the label; for example, a mobile
                // network with the LTE subtype gives CELL_4G.
                result = getConnectionTypeAsString(cm.getActiveNetworkInfo().getType(), cm.getActiveNetworkInfo().getSubtype());
            }

        } catch (SecurityException e) {
            Log.e("getConnectionType(): not permitted. SecurityException="+e);
        } catch (Exception e) {
            Log.e("getConnectionType(): "+e.getMessage());
        }

        return result;
    }

    /*
    * simple wrapper to get connection type
    */
    private String getConnectionTypeAsString(int type, int subType) {
        // Wi-Fi is reported as the literal string WiFi, not through ENUM.ConnectionType, so
        // callers comparing against enum names need this spelling.
        if (type == ConnectivityManager.TYPE_WIFI) {
            return "WiFi";
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            // Mobile subtypes map to generation buckets: EDGE and GPRS give CELL_2G, HSDPA and
            // UMTS give CELL_3G, and LTE gives CELL_4G. Every other subtype, listed or not (HSPA,
            // HSPAP and the EVDO variants included), gives the generic CELL.
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return ENUM.ConnectionType.CELL.name(); // ~ 50-100 kbps
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return ENUM.ConnectionType.CELL.name(); // ~ 14-64 kbps
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return ENUM.ConnectionType.CELL_2G.name(); // ~ 50-100 kbps
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return ENUM.ConnectionType.CELL.name(); // ~ 400-1000 kbps
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return ENUM.ConnectionType.CELL.name(); // ~ 600-1400 kbps
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return ENUM.ConnectionType.CELL_2G.name(); // ~ 100 kbps
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return ENUM.ConnectionType.CELL_3G.name(); // ~ 2-14 Mbps
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return ENUM.ConnectionType.CELL.name(); // ~ 700-1700 kbps
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return ENUM.ConnectionType.CELL.name(); // ~ 1-23 Mbps
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return ENUM.ConnectionType.CELL_3G.name(); // ~ 400-7000 kbps
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return ENUM.ConnectionType.CELL.name(); // ~ 1-2 Mbps
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return ENUM.ConnectionType.CELL.name(); // ~ 5 Mbps
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return ENUM.ConnectionType.CELL.name(); // ~ 10-20 Mbps
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return ENUM.ConnectionType.CELL.name(); // ~25 kbps
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return ENUM.ConnectionType.CELL_4G.name(); // ~ 10+ Mbps
                default:
                    return ENUM.ConnectionType.CELL.name();
            }
        } else if (type == ConnectivityManager.TYPE_ETHERNET) {
            // Ethernet gets its own label; any other transport type falls through to UNKNOWN.
            return ENUM.ConnectionType.ETHERNET.name();
        }

        return ENUM.ConnectionType.UNKNOWN.name();
    }

    /**
     * Gets the device display rotation.
     *
     * @return int - the rotation
     */
    protected int getRotation() {
        // Returns the Surface.ROTATION_* value (0 to 3) of the default display; the context must
        // be non-null here.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getRotation();
    }

    /**
     * Gets the device dimensions.
     *
     * @return Size - an Size object with current width and height.
     */
    @SuppressLint("NewApi")
    protected Size getScreenSize(ENUM.SIZE_MEASURES sizeMeasure) {
        // Starts at 0×0; both branches below overwrite it with the display's values.
        Size size = new Size(0, 0);

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // PX applies no scaling. Any other measure divides pixels by the display density; for
        // example, 1080×1920 px at density 3.0 gives 360×640, and the int cast truncates
        // fractions.
        float density = 1;
        if (sizeMeasure != ENUM.SIZE_MEASURES.PX) {
            // DIP/DPI
            density = getDensity();
        }

        // Display.getSize only exists from HONEYCOMB_MR2, so older devices read widthPixels and
        // heightPixels from DisplayMetrics instead; both paths scale by the same density.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point p = new Point(0, 0);
            display.getSize(p);
            size.width  = (int) ((float) p.x/density);
            size.height = (int) ((float) p.y/density);
        }
        else {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            size.width  = (int) ((float) metrics.widthPixels/density);
            size.height = (int) ((float) metrics.heightPixels/density);
        }

        return  size;
    }

    /**
     * Screen size minus the top inset from getSystemBarHeight, both in the same unit. For example,
     * 360×640 dp with a 24 dp inset gives 360×616. A null activity makes the inset 0, so the full
     * screen size is returned.
     */
    protected Size getMaxScreenSize(ENUM.SIZE_MEASURES sizeMeasure, Activity activity) {
        Size size = new Size();
        size = getScreenSize(sizeMeasure);

        int systemBarHeight = getSystemBarHeight(activity, sizeMeasure);
        size.height = size.height - systemBarHeight;

        return  size;
    }

    /**
     * Uses the top of the window's visible display frame as the bar height, scaled to DIP unless
     * PX is requested; a null activity gives 0.
     */
    protected int getSystemBarHeight(Activity activity, ENUM.SIZE_MEASURES sizeMeasure) {
        int height = 0;
        if ( null != activity) {

            float density = 1;
            if (sizeMeasure != ENUM.SIZE_MEASURES.PX) {
                // DIP/DPI
                density = getDensity();
            }

            Rect rectangle = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            // rectangle.top is in pixels; for example, 72 px at density 3.0 gives 24, truncated
            // toward zero by the int cast.
            height = (int) (rectangle.top /density);
        }
        return height;
    }

    /**
     * Falls back to 1, so pixels equal DIPs, when the metrics cannot be read; for example, a null
     * context throws here, the error is logged and 1 is returned.
     */
    protected float getDensity() {
        float density = 1;

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            density = metrics.density;
        }
        catch (Exception e) {
            Log.e("getDensity(): "+e.getMessage());
        }

        return density;
    }

    /**
     * Gets a JSON object from a String.
     *
     * @param String the json string
     * @return JSONObject
     */
    protected static JSONObject parseJSON(String jsonData) {

        // Returns null instead of throwing for malformed or null input, so callers must null-check
        // the result.
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            Log.e("parseJSON(): JSONException="+e.getMessage());
        } catch (Exception e) {
            Log.e("parseJSON(): Exception="+e.getMessage());
        }

        return jsonObject;
    }

    /**
     * Gets the protocol from a URL String.
     *
     * @param String url
     *            the url string
     * @return String the protocol
     */
    protected static String getProtocol(String urlString) {
        String result = null;
        try {
            result = urlString.substring(0, urlString.indexOf("://"));
        } catch (Exception e) {
            Log.w("getProtocol(): invalid protocol. Exception= " + e.getMessage());
        }
        return result;
    }

    /**
     * Gets the command from a URL String.
     *
     * @param String urlString
     *            the url string
     * @return String the command
     */
    protected static String getCommand(String urlString) {
        String result = null;
        try {
            int i = urlString.length();
            if (urlString.indexOf("?") >= 0) {
                i = urlString.indexOf("?");
            }
            // Without :// the start index is -1 + 3 = 2, so the first two characters are skipped
            // instead of an exception being raised.
            result = urlString.substring(urlString.indexOf("://") + 3, i);
        } catch (Exception e) {
            Log.e("getCommand(): invalid command. Exception=" + e.getMessage());
        }
        return result;
    }

    /**
     * Gets the parameters from a URL String.
     * <pre>
     * Example:
     * 	 	URL content: "protocol://command?key0=value0&key1=value1&keyN=valueN"<br/>
     * 		protocol: "protocol"
     * 		command: "command"
     * </pre>
     *
     * @param String url
     *            the url string
     * @return HashMap<String,String>
     */
    protected static HashMap<String, String> getParameters(String urlString) {
        // urlString must be non-null, since the indexOf call above sits outside any try. The query
        // after the first ? is split on & and each pair on =, and both sides are URL-decoded as
        // UTF-8.
        HashMap<String, String> result = new HashMap<String, String>();
        if (urlString.indexOf("?") >= 0) {
            String[] operations = urlString.substring(urlString.indexOf("?") + 1, urlString.length()).split("&");
            for (int i = 0; i < operations.length; i++) {
                try {
                    String operation[] = operations[i].split("=");
                    String key = URLDecoder.decode(operation[0], "UTF-8");
                    String value = "";
                    if (operation.length > 1) {
                        value = URLDecoder.decode(operation[1], "UTF-8");
                    }

                    result.put(key, value);
                } catch (Exception e) {
                    Log.w("getParameters(): Exception=" + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * GeoLocation (GPS)
     */
    protected void startGeoLocation(int gpsInterval, boolean useGPS, int gpsDistance, int gpsTimeout, SensorResultHandler sensorResultHandler) {
        // A denied permission reports code 110 and returns before any listener is touched, so a
        // listener that is already running stays active. A start failure reports 111. A null
        // handler is accepted: the denial is then only logged, and a start failure is dropped.
        if (!getPermittedAndSupportedFeatures().isFeaturePermitted(PermittedAndSupportedFeatures.Features.LOCATION)) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Action is not permitted (either by user setting or native permission).", 110);
            }
            Log.w("startGeoLocation(): Action is not permitted (either by user setting or native permission).");
            return;
        }
        try {
            // Stopping the previous listener before building a new one keeps a single location
            // listener per Helper; a new listener is created even when the parameters are
            // unchanged.
            if (geoLocationListener != null) {
                geoLocationListener.stop();
            }

            geoLocationListener = new GeoLocationListener(context, sensorResultHandler, gpsInterval, useGPS, gpsTimeout);
            geoLocationListener.start();

        } catch (Exception e) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Could not start GPS sensor. " + e.getMessage(), 111);
            }
        }
    }

    /**
     * Calling this a second time finds null and does nothing.
     */
    protected void stopGeoLocation() {
        if (geoLocationListener != null) {
            geoLocationListener.stop();
            geoLocationListener = null;
        }
    }

	/*
    * Sensors
  	*/

    /**
     * Compass
     */
    protected void startCompass(SensorResultHandler sensorResultHandler) {
        // Uses the same gate, stop and replace sequence as geolocation, with the same codes 110
        // for denial and 111 for start failure, so a handler cannot tell compass errors from
        // location errors by code alone.
        if (!getPermittedAndSupportedFeatures().isFeaturePermitted(PermittedAndSupportedFeatures.Features.COMPASS)) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Action is not permitted (either by user setting or native permission).", 110);
            }
            Log.w("startCompass(): Action is not permitted (either by user setting or native permission).");
            return;
        }
        try {
            if (compassListener != null) {
                compassListener.stop();
            }

            compassListener = new CompassListener(context, sensorResultHandler);
            compassListener.start();

        } catch (Exception e) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Could not start Compass sensor. " + e.getMessage(), 111);
            }
        }
    }

    protected void stopCompass() {
        if (compassListener != null) {
            compassListener.stop();
            compassListener = null;
        }
    }

    /**
     * Acceleration
     */
    protected void startAcceleration(SensorResultHandler sensorResultHandler) {
        // Accelerometer errors use code 130 when permission is denied and 131 when the listener
        // fails to construct or start.
        if (!getPermittedAndSupportedFeatures().isFeaturePermitted(PermittedAndSupportedFeatures.Features.ACCELEROMETER)) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Action is not permitted (either by user setting or native permission).", 130);
            }
            Log.w("startAcceleration(): Action is not permitted (either by user setting or native permission).");
            return;
        }

        try {
            if (accelerationListener != null) {
                accelerationListener.stop();
            }

            accelerationListener = new AccelerationListener(context, sensorResultHandler);
            accelerationListener.start();
        } catch (Exception e) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Could not start Accelerometer sensor. " + e.getMessage(), 131);
            }
        }
    }

    protected void stopAcceleration() {
        if (accelerationListener != null) {
            accelerationListener.stop();
            accelerationListener = null;
        }
    }

    /**
     * Gyroscope
     */
    protected void startGyro(SensorResultHandler sensorResultHandler) {
        // Gyroscope errors use code 140 for denial and 141 for a start failure; the sequence is
        // otherwise the same as the other sensors.
        if (!getPermittedAndSupportedFeatures().isFeaturePermitted(PermittedAndSupportedFeatures.Features.GYROSCOPE)) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Action is not permitted (either by user setting or native permission).", 140);
            }
            Log.w("startGyro(): Action is not permitted (either by user setting or native permission).");
            return;
        }

        try {
            if (gyroListener != null) {
                gyroListener.stop();
            }

            gyroListener = new GyroListener(context, sensorResultHandler);
            gyroListener.start();

        } catch (Exception e) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Could not start Gyroscope sensor. " + e.getMessage(), 141);
            }
        }
    }

    protected void stopGyro() {
        if (gyroListener != null) {
            gyroListener.stop();
            gyroListener = null;
        }
    }

    /**
     * Light
     */
    protected void startLightSensor(SensorResultHandler sensorResultHandler) {
        // Light sensor errors use code 150 for denial and 151 for a start failure.
        if (!getPermittedAndSupportedFeatures().isFeaturePermitted(PermittedAndSupportedFeatures.Features.LIGHT)) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Action is not permitted (either by user setting or native permission).", 150);
            }
            Log.w("startLightSensor(): Action is not permitted (either by user setting or native permission).");
            return;
        }

        try {
            if ( lightSensorListener != null) {
                lightSensorListener.stop();
            }

            lightSensorListener = new LightSensorListener(context, sensorResultHandler);
            lightSensorListener.start();
        } catch (Exception e) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Could not start light sensor. " + e.getMessage(), 151);
            }
        }
    }
    protected void stopLightSensor() {
        if ( lightSensorListener != null) {
            lightSensorListener.stop();
            lightSensorListener = null;
        }
    }

    /**
     * Pressure
     */
    protected void startPressureSensor(SensorResultHandler sensorResultHandler) {
        // Pressure sensor errors use code 160 for denial and 161 for a start failure.
        if (!getPermittedAndSupportedFeatures().isFeaturePermitted(PermittedAndSupportedFeatures.Features.PRESSURE)) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Action is not permitted (either by user setting or native permission).", 160);
            }
            Log.w("startPressureSensor(): Action is not permitted (either by user setting or native permission).");
            return;
        }

        try {
            if ( pressureSensorListener != null) {
                pressureSensorListener.stop();
            }

            pressureSensorListener = new PressureSensorListener(context, sensorResultHandler);
            pressureSensorListener.start();
        } catch (Exception e) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Could not start pressure sensor. " + e.getMessage(), 161);
            }
        }
    }

    protected void startTemperatureSensor(SensorResultHandler sensorResultHandler) {
        // Temperature sensor errors use code 190 for denial and 191 for a start failure.
        if (!getPermittedAndSupportedFeatures().isFeaturePermitted(PermittedAndSupportedFeatures.Features.TEMPERATURE)) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Action is not permitted (either by user setting or native permission).", 190);
            }
            Log.w("startTemperatureSensor(): Action is not permitted (either by user setting or native permission).");
            return;
        }

        try {
            if ( temperatureSensorListener != null) {
                temperatureSensorListener.stop();
            }

            temperatureSensorListener = new TemperatureSensorListener(context, sensorResultHandler);
            temperatureSensorListener.start();
        } catch (Exception e) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Could not start temperature sensor. " + e.getMessage(), 191);
            }
        }
    }

    protected void startHumiditySensor(SensorResultHandler sensorResultHandler) {
        // Humidity sensor errors use code 200 for denial and 201 for a start failure.
        if (!getPermittedAndSupportedFeatures().isFeaturePermitted(PermittedAndSupportedFeatures.Features.HUMIDITY)) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Action is not permitted (either by user setting or native permission).", 200);
            }
            Log.w("startHumiditySensor(): Action is not permitted (either by user setting or native permission).");
            return;
        }

        try {
            if ( humiditySensorListener != null) {
                humiditySensorListener.stop();
            }

            humiditySensorListener = new HumiditySensorListener(context, sensorResultHandler);
            humiditySensorListener.start();
        } catch (Exception e) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Could not start humidity sensor. " + e.getMessage(), 201);
            }
        }
    }

    /**
     * Each stop method stops the listener, then sets the field to null so the next start creates a
     * fresh listener; calls on an already stopped sensor do nothing.
     */
    protected void stopPressureSensor() {
        if ( pressureSensorListener != null) {
            pressureSensorListener.stop();
            pressureSensorListener = null;
        }
    }

    protected void stopTemperatureSensor() {
        if ( temperatureSensorListener != null) {
            temperatureSensorListener.stop();
            temperatureSensorListener = null;
        }
    }

    protected void stopHumiditySensor() {
        if ( humiditySensorListener != null) {
            humiditySensorListener.stop();
            humiditySensorListener = null;
        }
    }

    /**
     * StepCounter (pedometer)
     */
    protected void startStepCounterSensor(SensorResultHandler sensorResultHandler) {
        // Step counter errors use code 170 for denial and 171 for a start failure.
        if (!getPermittedAndSupportedFeatures().isFeaturePermitted(PermittedAndSupportedFeatures.Features.PEDOMETER)) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Action is not permitted (either by user setting or native permission).", 170);
            }
            Log.w("startStepCounterSensor(): Action is not permitted (either by user setting or native permission).");
            return;
        }

        try {
            if ( stepCounterListener != null) {
                stepCounterListener.stop();
            }

            stepCounterListener = new StepCounterListener(context, sensorResultHandler);
            stepCounterListener.start();
        } catch (Exception e) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Could not start step detector sensor. " + e.getMessage(), 171);
            }
        }
    }
    protected void stopStepCounterSensor() {
        if ( stepCounterListener != null) {
            stepCounterListener.stop();
            stepCounterListener = null;
        }
    }

    /**
     * Proximity
     */
    protected void startProximitySensor(SensorResultHandler sensorResultHandler) {
        // Proximity sensor errors use code 180 for denial and 181 for a start failure.
        if (!getPermittedAndSupportedFeatures().isFeaturePermitted(PermittedAndSupportedFeatures.Features.PROXIMITY)) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Action is not permitted (either by user setting or native permission).", 180);
            }
            Log.w("startProximitySensor(): Action is not permitted (either by user setting or native permission).");
            return;
        }

        try {
            if ( proximitySensorListener != null) {
                proximitySensorListener.stop();
            }

            proximitySensorListener = new ProximitySensorListener(context, sensorResultHandler);
            proximitySensorListener.start();
        } catch (Exception e) {
            if (null != sensorResultHandler) {
                sensorResultHandler.onError("Could not start proximity sensor. " + e.getMessage(), 181);
            }
        }
    }
    protected void stopProximitySensor() {
        if ( proximitySensorListener != null) {
            proximitySensorListener.stop();
            proximitySensorListener = null;
        }
    }

    /**
     * Adds a contact to the device.
     *
     * @param firstName <name>
     * @param lastName <name>
     * @param company <company-name>
     * @param tel <phone-number>
     * @param mail <email-address>
     * @throws Exception
     */
    protected boolean addContact(String firstName, String lastName, String company, String tel, String mail) throws SecurityException, Exception {
        // Unlike the sensors, a denied permission returns false instead of reporting an error. A
        // missing phone number throws. Null names become empty strings, so the display name joins
        // them with a space; for example, a null first name and a last name Doe give " Doe".
        if (!getPermittedAndSupportedFeatures().isFeaturePermitted(PermittedAndSupportedFeatures.Features.CONTACT)) {
            Log.w("addContact(): Action is not permitted (either by user setting or native permission).");
            return false;
        }

        if ( null == firstName) {
            firstName = "";
        }
        if ( null == lastName) {
            lastName = "";
        }
        if (TextUtils.isEmpty(tel)) {
            throw new Exception("Invalid parameters. Parameter phone is required.");
        }

        // Creates a new array of ContentProviderOperation objects.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        // Builds an insert operation to add the new raw contact to the database
        int rawContactInsertIndex = ops.size();
        // The raw contact insert comes first in the batch, at index 0. Every later data row uses
        // withValueBackReference to that index, so the provider fills in the new raw contact id
        // when the batch is applied. Null account type and name create a contact that belongs to
        // no account.
        ops.add( ContentProviderOperation.newInsert( ContactsContract.RawContacts.CONTENT_URI )
                .withValue( ContactsContract.RawContacts.ACCOUNT_TYPE, null )
                .withValue( ContactsContract.RawContacts.ACCOUNT_NAME, null )
                .build() );

        // Inserts the specified name
        ops.add( ContentProviderOperation.newInsert( ContactsContract.Data.CONTENT_URI )
                .withValueBackReference( ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactInsertIndex )
                .withValue( ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE )
                .withValue( ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, firstName + " " + lastName)
                .withValue( ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName)
                .withValue( ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName)
                .build() );

        // Inserts the specified phone number
        ops.add( ContentProviderOperation.newInsert( ContactsContract.Data.CONTENT_URI )
                .withValueBackReference( ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactInsertIndex )
                .withValue( ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE )
                .withValue( ContactsContract.CommonDataKinds.Phone.NUMBER, tel )
                .withValue( ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK )
                .build() );

        // The email row is added only for a non-empty address and is stored as a work email.
        if ( ! TextUtils.isEmpty(mail)) {
            // Inserts the specified email address
            ops.add( ContentProviderOperation.newInsert( ContactsContract.Data.CONTENT_URI )
                    .withValueBackReference( ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactInsertIndex )
                    .withValue( ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE )
                    .withValue( ContactsContract.CommonDataKinds.Email.DATA, mail )
                    .withValue( ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK )
                    .build() );
        }

        // The organization row is added only for a non-empty company and is typed as work.
        if ( ! TextUtils.isEmpty(company)) {
            // Inserts the specified organization
            ops.add( ContentProviderOperation.newInsert( ContactsContract.Data.CONTENT_URI )
                    .withValueBackReference( ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactInsertIndex )
                    .withValue( ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE )
                    .withValue( ContactsContract.CommonDataKinds.Organization.COMPANY, company )
                    .withValue( ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK )
                    .build() );
        }

        // Ask the Contact provider to create a new contact
        ContentProviderResult contentProviderResults[] = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        // Only the first result, the raw contact insert, is checked: a null URI there throws an
        // Exception with no message, and a null results array returns false. Provider failures
        // from applyBatch reach the caller through the throws clause.
        if (contentProviderResults != null && contentProviderResults[0] != null) {
            Uri newContactUri = contentProviderResults[0].uri;
            if ( newContactUri == null) {
                throw new Exception();
            } else {
                Log.d("addContact(): contact added. URI="+newContactUri);
                return true;
            }
        }

        return false;
    }

    /**
     * Add an entry to calendar.
     * @param calendarEvent The calendar event
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected boolean addCalendarEvent(CalendarEvent calendarEvent) throws SecurityException {
        // Opens the system event editor with the fields filled in instead of writing to the
        // calendar provider, so the user confirms the event. True means the editor was launched,
        // not that an event was saved.
        if (!getPermittedAndSupportedFeatures().isFeaturePermitted(PermittedAndSupportedFeatures.Features.CALENDAR)) {
            Log.w("addCalendarEvent(): Action is not permitted (either by user setting or native permission).");
            return false;
        }

        // Dates are tried first with date and time, then date only, in the default time zone.
        // Locale.US for day names keeps weekday abbreviations English, which the BYDAY rule needs.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.GERMAN);
        SimpleDateFormat dateFormat     = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
        SimpleDateFormat dayFormat      = new SimpleDateFormat("EEE", Locale.US);

        Date startDate = null;
        Date endDate   = null;

        // An empty or unparseable start leaves startDate null, so no begin time is sent and the
        // editor picks its own default.
        if ( ! TextUtils.isEmpty(calendarEvent.startdate)) {
            try {
                startDate = dateTimeFormat.parse(calendarEvent.startdate);
            }
            catch (ParseException e) {
                try {
                    startDate = dateFormat.parse(calendarEvent.startdate);
                }
                catch (ParseException e1) {
                    Log.w("addCalendarEvent(): cannot parse startDate");
                }
            }
            catch (Exception e) {
                Log.e("addCalendarEvent(): "+e.getMessage());
            }
        }

        if ( ! TextUtils.isEmpty(calendarEvent.enddate)) {
            try {
                endDate = dateTimeFormat.parse(calendarEvent.enddate);
            }
            catch (ParseException e) {
                try {
                    endDate = dateFormat.parse(calendarEvent.enddate);
                }
                catch (ParseException e1) {
                    Log.w("addCalendarEvent(): cannot parse endDate");
                }
            }
            catch (Exception e) {
                Log.e("addCalendarEvent(): "+e.getMessage());
            }
        }

        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        // NEW_TASK is required because the context may not be an Activity, and starting an
        // activity from another kind of context fails without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if ( ! TextUtils.isEmpty(calendarEvent.title)) {
            intent.putExtra(Events.TITLE, calendarEvent.title);
        }
        if ( ! TextUtils.isEmpty(calendarEvent.description)) {
            intent.putExtra(Events.DESCRIPTION, calendarEvent.description);
        }
        if ( null != startDate) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.getTime());
        }
        // Without an end date the event is flagged all-day, even when the start included a time.
        if ( null != endDate) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime());
        }
        else {
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
        }
        if ( ! TextUtils.isEmpty(calendarEvent.location)) {
            intent.putExtra(Events.EVENT_LOCATION, calendarEvent.location);
        }

        // Recurrence
        if ( ! TextUtils.isEmpty(calendarEvent.occurrence)) {
            // Occurrence keywords map to iCalendar RRULE strings. onetime and unrecognised
            // keywords leave rrule empty, so no recurrence extra is sent.
            String rrule = "";
            if (calendarEvent.occurrence.equals("onetime")) {
            }
            else if (calendarEvent.occurrence.equals("everyday")){
                rrule = "FREQ=DAILY";
            }
            else if (calendarEvent.occurrence.equals("everyweek")){
                String weekDayAsStr = "";
                try {
                    // Weekly recurrence takes the first two letters of the start date's English
                    // weekday; for example, Tue gives TU. Without a startDate, format throws, a
                    // warning is logged and no rule is set.
                    weekDayAsStr = dayFormat.format(startDate).toUpperCase(Locale.getDefault()).substring(0, 2);
                }
                catch (Exception e) {
                    Log.w("addCalendarEvent(): "+e.getMessage());
                }
                if ( ! TextUtils.isEmpty(weekDayAsStr)) {
                    rrule = "FREQ=WEEKLY;BYDAY=" + weekDayAsStr;
                }
            }
            else if (calendarEvent.occurrence.equals("everymonth")) {
                rrule = "FREQ=MONTHLY";
            }
            else if (calendarEvent.occurrence.equals("everyyear")) {
                rrule = "FREQ=YEARLY";
            }
            else if (calendarEvent.occurrence.equals("weekdays")) {
                // The weekday rules fix the week start to Monday and list their days explicitly,
                // and they end with a semicolon.
                rrule = "FREQ=WEEKLY;WKST=MO;BYDAY=MO,TU,WE,TH,FR;";
            }
            else if (calendarEvent.occurrence.equals("weekdaysplus")) {
                rrule = "FREQ=WEEKLY;WKST=MO;BYDAY=MO,TU,WE,TH,FR,SA;";
            }
            else if (calendarEvent.occurrence.equals("weekend")) {
                rrule = "FREQ=WEEKLY;WKST=MO;BYDAY=SA,SU;";
            }
            Log.l("RRULE="+rrule);

            if ( ! TextUtils.isEmpty(rrule)) {
                intent.putExtra("rrule", rrule);
            }
        }

        // If no app handles the intent, a toast is shown, the error is logged and false is
        // returned.
        try {
            context.startActivity(intent);
            return true;
        } catch(Exception e) {
            Toast.makeText(context, MESSAGE_TASK_CANNOT_BE_PERFORMED, Toast.LENGTH_LONG).show();
            Log.e("addCalendarEvent(): cannot be performed. Exception="+e.getMessage());
        }
        return false;
    }

    /**
     * Opens GoogleMaps with a marker on a location specified with latitude and longitude.
     *
     * @param latStr latitude
     * @param lngStr longitude
     */
    protected void openGoogleMaps(String latStr, String lngStr) {
        // Both values start at 0, so a parse failure on either one leaves a zero that the next
        // check rejects.
        double latitude = 0;
        double longitude = 0;
        try {
            latitude = Double.parseDouble(latStr);
            longitude = Double.parseDouble(lngStr);
        } catch (Exception e) {
            Log.w("openGoogleMaps(String lat, String lng): Exception occurred while parsing lat and/or lng. Exception=" + e.getMessage());
        }

        // Zero on either axis counts as invalid, which also rejects points exactly on the equator
        // or the prime meridian.
        if (latitude == 0 || longitude == 0) {
            Log.e("openGoogleMaps(String lat, String lng): invalid parameter(s).");
            return;
        }

        // The range checks run after the zero check, so 95 as a latitude is logged as out of range
        // and nothing opens.
        if ((latitude < -90) || (latitude > 90)) {
            Log.e("openGoogleMaps(String lat, String lng): latitude value out of range of -90 > lng < 90.");
            return;
        }
        if ((longitude < -180) || (longitude > 180)) {
            Log.e("openGoogleMaps(String lat, String lng): longitude value out of range of -180 > lng < 180.");
            return;
        }

        // The URI is built from Double.toString; for example, 48.2 and 16.37 give geo:48.2,16.37.
        Uri geo = Uri.parse("geo:" + latitude + "," + longitude);
        Intent geoMap = new Intent(Intent.ACTION_VIEW, geo);
        geoMap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(geoMap);
        } catch (Exception e) {
            Toast.makeText(context, MESSAGE_TASK_CANNOT_BE_PERFORMED, Toast.LENGTH_LONG).show();
            Log.e("openGoogleMaps(String lat, String lng): cannot be performed. Exception=" + e.getMessage());
        }
    }

    /**
     * Opens GoogleMaps with a marker on a location specified with a location
     * string presentation.
     *
     * @param addr address
     */
    protected void openGoogleMaps(String addr) {
        // An empty or null address is logged and ignored.
        if (TextUtils.isEmpty(addr)) {
            Log.e("openGoogleMaps(String address): invalid parameter(s).");
            return;
        }

        // geo:0,0 with a q parameter asks the map app to search for the text. The address is
        // appended exactly as given, so callers supply it in the form it should take in the URI.
        Uri geo = Uri.parse("geo:0,0?q=" + addr);
        Intent geoMap = new Intent(Intent.ACTION_VIEW, geo);
        geoMap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(geoMap);
        } catch (Exception e) {
            Toast.makeText(context, MESSAGE_TASK_CANNOT_BE_PERFORMED, Toast.LENGTH_LONG).show();
            Log.e("openGoogleMaps(String address): cannot be performed. Exception=" + e.getMessage());
        }
    }

    /**
     * Use to open an App by package name from PlayStore.
     *
     * @param appPackageName Android package name
     */
    protected void openPlayStore(String appPackageName) {
        // Opens the market details URI for the package. A failure to resolve is only logged; no
        // toast is shown here.
        if (TextUtils.isEmpty(appPackageName)) {
            Log.e("openPlayStore(): invalid App package name.");
            return;
        }

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Log.e("openPlayStore(): cannot be performed. Exception="+e.getMessage());
        }
    }

    /**
     * Use to send a SMS to someone.
     *
     * @param recipient SMS recipient
     * @param encodedBody SMS message
     */
    protected void sendSms(String recipient, String encodedBody) throws SecurityException {
        // A denied permission or an empty recipient or body returns silently after a log entry;
        // nothing is thrown.
        if (!getPermittedAndSupportedFeatures().isFeaturePermitted(PermittedAndSupportedFeatures.Features.SMS)) {
            Log.w("sendSms(): Action is not permitted (either by user setting or native permission).");
            return;
        }

        if ( TextUtils.isEmpty(recipient) || TextUtils.isEmpty(encodedBody)) {
            Log.e("sendSms(): invalid parameter(s).");
            return;
        }

        // Opens the messaging app with the recipient and body filled in instead of sending
        // directly; the body goes into sms_body exactly as received.
        Intent sms = new Intent(Intent.ACTION_VIEW);
        sms.putExtra("address", recipient);
        sms.putExtra("sms_body", encodedBody);
        sms.setType("vnd.android-dir/mms-sms");
        sms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(sms);
        } catch (Exception e) {
            Toast.makeText(context, MESSAGE_TASK_CANNOT_BE_PERFORMED, Toast.LENGTH_LONG).show();
            Log.e("sendSms(): cannot be performed. Exception="+e.getMessage());
        }
    }

    /**
     * Save picture from URL in local device.
     *
     * @param imageUrl
     *            the url from the picture we would like to store
     * @return boolean Indicates if the writing process has started.
     */
    protected boolean storePicture(final String imageUrl) {
        // The lock covers only the permission check and the start of the thread; the download and
        // write run on the new thread outside it, so several calls can download at the same time.
        // True means the thread started, not that a file was saved.
        synchronized (this) {
            if (!getPermittedAndSupportedFeatures().isFeaturePermitted(PermittedAndSupportedFeatures.Features.STORE_PICTURE)) {
                Log.w("storePicture(): Action is not permitted (either by user setting or native permission).");
                return false;
            }
            Thread t = new Thread() {
                public void run() {
                    try {
                        InputStream inputStream = downloadData(imageUrl);
                        File storepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        storepath.mkdirs();
                        // Saves into the public Pictures directory as picture-<millis>.jpg
                        // whatever the downloaded format is; mkdirs is a no-op when the directory
                        // already exists.
                        File target = new File(storepath, "picture-" + System.currentTimeMillis() + ".jpg");
                        // storeFile throws when downloadData returned no stream; the exception is
                        // logged, and no file is written or scanned.
                        storeFile(inputStream, target);
                        // Tell the media scanner about the new file so that it
                        // is immediately available to the user.
                        MediaScannerConnection.scanFile(context, new String[] { target.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.l("storePicture(): storing picture completed.");
                            }
                        });
                    } catch (Exception e) {
                        Log.w("storePicture(): Exception="+e.getMessage());
                    }
                }
            };
            t.setName("storePicture");
            t.start();
            return true;
        }
    }

    /**
     * Create the callback string representing the data attached.
     * @param method
     * @param data
     * @return
     */
    protected String createCallbackOnSuccess (String method, Object data) {
        // Serialises a SuccessResult through toJSON, so the JSON keys are that class's public
        // field names, or their JsonProperty names where set.
        return toJSON(new SuccessResult(method, data)).toString();
    }

    /**
     * Create the callback string representing the error data.
     * @param method
     * @param code
     * @param message
     * @return
     */
    protected String createCallbackOnError (String method, int code, String message) {
        // Mirrors createCallbackOnSuccess for failures; the keys come from ErrorResult's public
        // fields through the same reflection.
        return toJSON(new ErrorResult(method, code, message)).toString();
    }

    /**
     * Allows to map an object structure to a JSONObject. Uses the JsonPropery annotation.
     *
     * @param object
     * @return
     */
    protected JSONObject toJSON(Object object) {
        // getFields returns public fields, inherited ones included, but only fields whose modifier
        // set is exactly public are kept, so public static or public final fields are skipped. A
        // field's JsonProperty name overrides its Java name.
        JSONObject resultJsonObject = new JSONObject();
        try {
            for (Field field : object.getClass().getFields()) {
                if (field.getModifiers() == Modifier.PUBLIC) {

                    String jsonFieldName = null;

                    JsonProperty jsonProperty = field.getAnnotation(JsonProperty.class);
                    if ( null != jsonProperty) {
                        jsonFieldName = jsonProperty.name();
                    } else {
                        jsonFieldName = field.getName();
                    }

                    // Each value is first serialised recursively. An object with qualifying fields
                    // becomes a nested JSONObject. A String or boxed number has none and is stored
                    // as it is. A null value makes the recursive call log an error and return an
                    // empty object, and putting null leaves the key out.
                    JSONObject jsonObj = toJSON(field.get(object));
                    if ( jsonObj.length() == 0) {
                        resultJsonObject.put(jsonFieldName, field.get(object));
                    } else {
                        resultJsonObject.put(jsonFieldName, jsonObj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("JSON Conversion failed. due to: "+e.getMessage());
        }
        return resultJsonObject;
    }

    /**
     * Converts a Json Object to a HashMap.
     * @param jsonString Json document
     * @return the parsed options; empty if the string could not be parsed
     */
    protected HashMap<String, String> convertToOptionsList(String jsonString) throws JSONException {
        // Declares JSONException but catches every failure, returning the entries collected so
        // far, which is empty for unparseable input. Values go through getString, so numbers,
        // booleans and nested objects become their text form; for example, {"w":320} gives w
        // mapped to "320".
        HashMap<String, String> optionsList = new HashMap<String, String>();
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(jsonString);

            Iterator<String> iter = jsonObj.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String value = jsonObj.getString(key);
                optionsList.put(key, value);
            }
        } catch (Exception e) {
        }

        return optionsList;
    }

    /**
     * Parse HashMap by a properties string.
     * @param propertiesString
     * @return HashMap with parsed properties values
     */
    protected HashMap<String, String> getHashMapFromPropertiesString(String propertiesString) {
        // Splits like getParameters but without URL-decoding and without catching, so null input
        // throws. For example, a=1&b gives a=1 and b="", and k=v=w keeps only v.
        HashMap<String, String> propertiesList = new HashMap<String, String>();

        for (String property : propertiesString.split("&")) {
            String result[] = property.split("=");
            String key = result[0];
            String value = "";
            if (result.length > 1) {
                value = result[1];
            }
            propertiesList.put(key, value);
        }

        return propertiesList;
    }

    /*
    * Reads an asset file into a String
    */
    protected String getStringfromAssetFile(String fileName) throws IOException {
        // Reads the whole asset in a single read sized by available(), then decodes it with the
        // platform default charset (UTF-8 on Android).
        InputStream inputStream = context.getAssets().open(fileName);
        byte[] buffer = new byte[inputStream.available()];
        inputStream.read(buffer);
        inputStream.close();
        return new String(buffer);
    }

    /*
    * Downloads the file from the url
    */
    protected InputStream downloadData(String assetFilePath) throws IllegalStateException, IOException {
        // Performs a blocking GET with a new DefaultHttpClient, so it must run off the main
        // thread, as storePicture does. The status code is not checked, so any response body is
        // returned. Returns null when there is no entity; the caller owns the stream and must
        // close it.
        InputStream inputStream = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpRequest = new HttpGet(assetFilePath);
        HttpResponse response = (HttpResponse) httpClient.execute(httpRequest);
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            inputStream = entity.getContent();
        }
        return inputStream;
    }

    /*
   	* Downloads the file from the url as String
   	*/
    protected String downloadDataAsString(String url) {
        InputStream input = null;
        StringBuffer output = new StringBuffer();
        String result = null;
        byte[] buffer;
        int bufferSize = 4096; // 4Kb buffer
        int offset = 0;

        try {
            input = downloadData(url);
            buffer = new byte[bufferSize];
            // The loop starts with read = 0, so its first pass appends an empty string; after that
            // each chunk of up to 4096 bytes is decoded on its own with the default charset. A
            // null stream or any read error is logged, and null is returned.
            for (int read = 0; read != -1; read = input.read(buffer)) {
                output.append(new String(buffer, offset, read));
            }

            result = output.toString();
        } catch (IOException e) {
            Log.e("downloadDataAsString(): IOException=" + e.getMessage());
        } catch (Exception e) {
            Log.e("downloadDataAsString(): Exception=" + e.getMessage());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("downloadDataAsString(): IOException=" + e.getMessage());
                }
            }
        }

        return result;
    }

    /*
    * Writes the InputStream to the target file
    */
    protected String storeFile(InputStream input, File targetFile) throws IllegalStateException, IOException {
        // Copies in 1 KB chunks until read returns 0 or -1, closes both streams and returns the
        // absolute path. A null input throws before the target file is created.
        byte[] buffer = new byte[1024]; // 1Kb buffer
        int bytesRead = -1;

        if (input == null) {
            throw new IOException("storeFile(): throw new IOException().");
        }

        FileOutputStream fos = new FileOutputStream(targetFile);

        try {
            while ((bytesRead = input.read(buffer)) > 0) {
                fos.write(buffer, 0, bytesRead);
            }

            fos.flush();
        } finally {
            try {
                input.close();
            } finally {
                fos.close();
            }
        }

        return targetFile.getAbsolutePath();
    }

    /**
     * Sets the Close button (the pictogram that shows the filled circle with x) at
     * the requested position relative to the ad view.
     * @param webView The view container
     * @param rl The layout holding the close button
     * @param closeRegion The close button position
     */
    protected void setCustomCloseButtonAtPosition (AdWebView webView, LinearLayout rl, ENUM.RESIZE_CUSTOM_CLOSE_POSITION closeRegion) {
        // Places the close area relative to the web view, using the view's left and top, its
        // layout-params width and height, and the close area's current width and height. The
        // result is applied as top and left margins.
        Point webViewPos = new Point(0, 0);
        webViewPos.x = webView.getLeft();
        webViewPos.y = webView.getTop();
        int adWebViewWidth  = webView.getLayoutParams().width;
        int adWebViewHeight = webView.getLayoutParams().height;

        Point closeBtnPos = new Point(0, 0);
        closeBtnPos.x = rl.getLeft();
        closeBtnPos.y = rl.getTop();

        int closeBtnWidth  = rl.getWidth();
        int closeBtnHeight = rl.getHeight();

        Point resultPoint;

        switch(closeRegion) {
            case TOP_LEFT:
                resultPoint = new Point(webViewPos.x, webViewPos.y);
                break;

            case TOP_CENTER:
                // The close area is centred horizontally on the top edge; for example, a 320×50
                // view at (0,0) with a 50×50 close area gives x = 0 + 160 - 25 = 135, y = 0.
                resultPoint = new Point(webViewPos.x + (adWebViewWidth / 2) - (closeBtnWidth / 2), webViewPos.y);
                break;

            case CENTER:
                resultPoint = new Point(webViewPos.x + (adWebViewWidth / 2) - (closeBtnWidth / 2), webViewPos.y + (adWebViewHeight / 2) - (closeBtnHeight / 2));
                break;

            case BOTTOM_LEFT:
                resultPoint = new Point(webViewPos.x, webViewPos.y + adWebViewHeight - closeBtnHeight);
                break;

            case BOTTOM_RIGHT:
                resultPoint = new Point(webViewPos.x + adWebViewWidth - closeBtnWidth, webViewPos.y + adWebViewHeight - closeBtnHeight);
                break;

            case BOTTOM_CENTER:
                resultPoint = new Point(webViewPos.x + (adWebViewWidth / 2) - (closeBtnWidth / 2), webViewPos.y + adWebViewHeight - closeBtnHeight);
                break;

            default:
                // Any region not listed above aligns the close area with the top-right corner; the
                // same 320-wide view and 50-wide area give (270, 0).
                resultPoint = new Point(webViewPos.x + adWebViewWidth - closeBtnWidth, webViewPos.y);
                break;
        }

        // The new params keep the close area's current size, so only its position changes; they
        // are RelativeLayout params, meant for a RelativeLayout parent.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(closeBtnWidth, closeBtnHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
        layoutParams.setMargins(resultPoint.x, resultPoint.y, 0, 0);

        rl.setLayoutParams(layoutParams);
        Log.l("setCustomCloseButtonAtPosition(): set closeAreaPosition to "+resultPoint.x+","+resultPoint.y);
    }

    /**
     * Fills placeholders in the URL: %1% with dataTag, %2% with countryId, %3% with a random
     * number, %4% with the URL-encoded did, and %5% with the current epoch milliseconds. Null
     * arguments become empty strings, a null url returns an empty string, and only did is encoded.
     * For example, t=%1% with dataTag x gives t=x.
     */
    protected static String parseAdServerUrl(String url, String dataTag, String countryId, String did) {

        if ( null == url) {
            return "";
        }

        try {
            // Math.abs on nextInt produces the random value for %3%, and it is created fresh on
            // every call.
            String randomNumber = String.valueOf(Math.abs(new Random().nextInt()));
            String timestamp    = String.valueOf(System.currentTimeMillis());

            dataTag   = (null == dataTag) ? "" : dataTag;
            countryId = (null == countryId) ? "" : countryId;
            did       = (null == did) ? "" : URLEncoder.encode(did, "UTF-8");

            url = url.replace("%1%", dataTag);
            url = url.replace("%2%", countryId);
            url = url.replace("%4%", did);
            url = url.replace("%3%", randomNumber);
            url = url.replace("%5%", timestamp);

        } catch (Exception e) {
            Log.e("parseAdServerUrl(): "+e.getMessage());
        }

        return url;
    }

    /**
     * Maps a URI scheme prefix, colon included, to the package that must be installed to handle
     * it, or to null when no particular app is needed; it is meant to be used with isAppInstalled.
     * Each call builds a new map, so callers may change it.
     */
    protected static Map<String, String> getSupportedSharingProtocols() {
        Map<String, String> protocolList = new HashMap<String, String>();

        // protocol value APP-package-name
        protocolList.put("tel:", null);
        protocolList.put("mailto:", null);
        protocolList.put("market:", null);
        protocolList.put("whatsapp:", "com.whatsapp");
        protocolList.put("fb:", "com.facebook.katana");
        protocolList.put("twitter:", "com.twitter.android");
        protocolList.put("gplus:", "com.google.android.apps.plus");
        protocolList.put("foursquare:", "com.joelapenna.foursquared");

        return protocolList;
    }

    /**
     * A null context gives false. Any installed package counts; only NameNotFoundException is
     * treated as absent.
     */
    protected static boolean isAppInstalled(Context context, String packageName) {
        if ( null == context) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {}
        return false;
    }

    protected String getDeviceManufacture() {
        return Build.MANUFACTURER;
    }

    /**
     * Removes a leading manufacturer name from the model and trims the rest; for example,
     * manufacturer ABC and model ABC Z1 give Z1. startsWith is case-sensitive, so model abc Z1
     * stays unchanged. On failure it returns unknown.
     */
    protected String getDeviceModel() {
        String result = "unknown";
        try {
            String manufacture = Build.MANUFACTURER;
            result = Build.MODEL;

            // model contains manufacture ?
            if (!TextUtils.isEmpty(manufacture) && result.startsWith(manufacture)) {
                result = result.substring(manufacture.length()).trim();
            }

        } catch (Exception e) {
            Log.e("Could not fetch the device model. " + e.getMessage());
        }

        return result;
    }

    protected BatteryStatus getBatteryStatus() {
        BatteryStatus batteryStatus = new BatteryStatus();

        if ( null == context) {
            return batteryStatus;
        }

        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky
            // broadcast without subscribing to later updates.
            Intent batteryStatusIntent = context.registerReceiver(null, ifilter);
            int batteryLevel = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int batteryScale = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int batteryState = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

            // The level is scaled to a percentage; for example, level 45 of scale 50 gives 90. If
            // either extra is missing, the level is set to 50. The state keeps the BatteryManager
            // status code, or BATTERY_STATUS_UNKNOWN when it is absent.
            if (batteryLevel != -1 && batteryScale != -1) {
                float batteryPct = ((float) batteryLevel / (float) batteryScale) * 100;
                batteryStatus.setBatteryLevel((int)batteryPct);
            } else {
                // Set charge state and level to mock values if values are not readable
                batteryStatus.setBatteryLevel(50);
            }

            batteryStatus.setBatteryState(batteryState);
        }
        catch (Exception e) {
            Log.e("getBatteryStatus(): "+e.getMessage());
        }

        return batteryStatus;
    }

    protected String getDensityDpi() {
        if ( null == context) {
            return "";
        }

        DisplayMetrics density  = context.getResources().getDisplayMetrics();
        // Only exact bucket values match. A density between buckets, for example 420 or 560 dpi,
        // falls through to an empty string, and DENSITY_400 is reported as 400.
        switch((int)density.densityDpi){
            case DisplayMetrics.DENSITY_HIGH:
                return "HDPI";
            case DisplayMetrics.DENSITY_LOW:
                return "LDPI";
            case DisplayMetrics.DENSITY_MEDIUM:
                return "MDPI";
            case DisplayMetrics.DENSITY_TV:
                return "TV";
            case DisplayMetrics.DENSITY_XHIGH:
                return "XHDPI";
            case DisplayMetrics.DENSITY_400:
                return "400";
            case DisplayMetrics.DENSITY_XXHIGH:
                return "XXHDPI";
            case DisplayMetrics.DENSITY_XXXHIGH:
                return "XXXHDPI";
        }

        return "";
    }

    /**
     * Returns the diagonal in inches, rounded to one decimal, from the pixel counts divided by
     * xdpi and ydpi. For example, 1080×1920 px at 440 dpi on both axes gives 2.45 and 4.36 inches
     * and a diagonal of about 5.0. A null activity gives 0.
     */
    protected double getPhysicalScreenSize(Activity activity) {
        if( null == activity) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        double wInches =  widthPixels  / metrics.xdpi;
        double hInches = heightPixels / metrics.ydpi;

        return Math.round(Math.sqrt(Math.pow(wInches, 2) + Math.pow(hInches, 2))*10)/10d;
    }

    protected String getBuildDate() {
        return BUILD_DATE;
    }
}
