/*
 * Declares the built-in plugin: the command names and parameter keys exchanged with ad pages, and
 * the JavaScript SDK injected into them. The constructor registers the plugin's id, JavaScript
 * interface name, protocol and script with the base Plugin class. It then attaches the JS bridge
 * and the function handler, both bound to this instance. Many constants share one string: "url",
 * "phone" and "height" each appear under several names and are told apart only by the command they
 * come with.
 */
package com.galvovik.advantage;

import android.content.Context;

import com.galvovik.advantage.plugin.Plugin;

class AdvantagePlugin extends Plugin {
    /**
     * Command names are matched as the command part of a plugin URL or bridge call, so they must
     * equal the strings the ad's JavaScript sends.
     */
    static final String GET_VERSION = "getVersion";
    static final String GET_SUPPORTEDFEATURES = "getSupportedFeatures";

    static final String JS_CALLBACK_DELIMITER = "%@";
    /**
     * The first %s is the event name and the second is pasted raw, so it must already be a
     * JavaScript literal. For example, formatting with "visibilityEvent" and "'visible'" gives
     * ADvantage_fireEvent('visibilityEvent','visible');.
     */
    static final String JS_FIRE_EVENT_WITHOUT_PARAMS = "ADvantage_fireEvent('%s');";
    static final String JS_FIRE_EVENT_WITH_PARAMS = "ADvantage_fireEvent('%s',%s);";
    static final String JS_ONSUCCESS = "onSuccess";
    static final String JS_ONERROR = "onError";
    static final String JS_OPTIONS = "options";

    // Open Map
    static final String OPEN_MAPS = "admaps"; // Protocol
    static final String OPEN_MAPS_LAT = "lat";
    static final String OPEN_MAPS_LNG = "lng";
    static final String OPEN_MAPS_ADDRESS = "address";

    // Open app page in the app store
    static final String OPEN_PLAY_STORE = "adappstore"; // Protocol
    static final String OPEN_APP_ID = "appId";

    // Open browser with URL
    static final String OPEN_BROWSER = "adopenbrowser"; // Protocol
    static final String OPEN_BROWSER_SAFARI = "adopensafari";
    static final String OPEN_BROWSER_URL = "url";

    // Open Video
    static final String PLAY_VIDEO = "adopenvideo"; // Protocol
    static final String PLAY_VIDEO_URL = "videourl";

    // Store picture from URL
    static final String STORE_PICTURE = "adstorepicture"; // Protocol
    static final String STORE_PICTURE_URL = "url";

    // Send SMS
    static final String SEND_SMS = "adsms"; // Protocol
    static final String SEND_SMS_TEXT = "text";
    static final String SEND_SMS_PHONE = "phone";

    // Add PhoneBook Contact
    static final String ADD_CONTACT = "adaddcontact"; // Protocol
    static final String ADD_CONTACT_FIRSTNAME = "firstname";
    static final String ADD_CONTACT_LASTNAME = "lastname";
    static final String ADD_CONTACT_COMPANY = "company";
    static final String ADD_CONTACT_PHONE = "phone";
    static final String ADD_CONTACT_EMAIL = "email";
    static final String ADD_CONTACT_URL = "url";

    // Add Calendar Event
    static final String ADD_CALENDAR = "adaddcalendar"; // Protocol
    static final String ADD_CALENDAR_TITLE = "title";
    static final String ADD_CALENDAR_LOCATION = "location";
    static final String ADD_CALENDAR_TIMEZONE = "timezone";
    static final String ADD_CALENDAR_DATE = "date";
    static final String ADD_CALENDAR_ENDDATE = "enddate";
    static final String ADD_CALENDAR_REMINDER = "reminder";
    static final String ADD_CALENDAR_OCCURRENCE = "occurence";

    /**
     * Allowed values for the calendar occurrence parameter.
     */
    static final String ONETIME = "onetime";
    static final String EVERYDAY = "everyday";
    static final String EVERYWEEK = "everyweek";
    static final String EVERYMONTH = "everymonth";
    static final String EVERYYEAR = "everyyear";
    static final String WEEKDAYS = "weekdays";
    static final String WEEKDAYSPLUS = "weekdaysplus";
    static final String WEEKEND = "weekend";

    /**
     * The tab-aligned group below holds the open, close and resize commands and their parameter
     * keys.
     */
    static final String OPEN 			= "adopen"; // Protocol
    static final String CLOSE 			= "adclose";
    static final String RESIZE 			= "adresize";
    static final String OPEN_URL 		= "url";
    static final String USE_CUSTOME_CLOSE = "usecustomclose";
    static final String OPEN_HEIGHT 	= "height";
    static final String OPEN_WIDTH 		= "width";

    // Connection
    static final String GET_CONNECTION 		= "getConnection";

    static final String GET_BATTERY_STATE = "getBatteryInfo";

    // Geolocation
    static final String GET_GEOLOCATION 	= "getGeoLocation";
    static final String STOP_GEOLOCATION 	= "stopGeoLocation";

    static final String GET_MAXWEBVIEWDIMENSION = "getMaxWebviewDimension";
    static final String GET_WEBVIEWDIMENSION 	= "getWebviewDimension";
    static final String RESET_TO_DEFAULT = "reset2Default";
    static final String SET_AD_HEIGHT = "setAdHeight";
    static final String SET_AD_HEIGHT_KEY = "height";
    static final String START_PARALLAX = "activateParallax";
    static final String STOP_PARALLAX = "deactivateParallax";
    

    /**
     * Values used together with the visibilityEvent name.
     */
    static final String VIEWABLE = "visible";
    static final String NOT_VIEWABLE = "invisible";
    static final String EVENT_VISIBILITY = "visibilityEvent";

    /**
     * Literal words for boolean and missing values passed to and from the page's script.
     */
    static final String TRUE = "true";
    static final String FALSE = "false";
    static final String UNDEFINED = "undefined";
    
    
    static final String BROADCAST = "broadcast";
    static final String BROADCAST_MESSAGE_KEY = "statement";
    
    
    /**
     * Start and stop command pairs for sensor readings. GET_ROTATION has no matching stop constant
     * here.
     */
    static final String GET_LIGHT = "getLight";
    static final String STOP_LIGHT = "stopLight";
    static final String GET_ACCE = "getAcceleration";
    static final String STOP_ACCE = "stopAcceleration";
    static final String GET_PROXIMITY = "getProximity";
    static final String STOP_PROXIMITY = "stopProximity";
    static final String GET_STEP_COUNTER = "getPedometer";
    static final String STOP_STEP_COUNTER = "stopPedometer";
    static final String GET_GYRO = "getGyroscope";
    static final String STOP_GYRO = "stopGyroscope";
    static final String GET_COMPASS = "getCompass";
    static final String STOP_COMPASS = "stopCompass";
    static final String GET_HUMIDITY = "getHumidity";
    static final String STOP_HUMIDITY = "stopHumidity";
    static final String GET_PRESSURE = "getPressure";
    static final String STOP_PRESSURE = "stopPressure";
    static final String GET_TEMPERATURE = "getTemperature";
    static final String STOP_TEMPERATURE = "stopTemperature";
    static final String GET_ROTATION = "getRotation";

    // unique ID
    private final static String UNIQUE_ID = "new Advantage";

    // JavaScript interface name
    private final static String JSI_NAME = "AdvantagePlugin";

    /**
     * Together with UNIQUE_ID and JSI_NAME, it is passed to the Plugin constructor to identify
     * this plugin.
     */
    private final static String PROTOCOL_NAME = "advantage";

    /**
     * The script defines an ADvantageSDK object holding the SDK prefix, the version from
     * Helper.getVersion(null) fixed when the class loads, the publisher app in the single %s, and
     * a visibility interval that defaults to 300. setVisibilityInterval ignores NaN and forwards
     * the new value to CoreJSBridge.setVisibilityInterval. fireEvent dispatches a bubbling,
     * non-cancelable 'ADvantage' DOM event carrying status, data (an empty string when undefined)
     * and the id 'ADvantageSDK'. Because fireEvent never uses this, exposing it detached as the
     * global ADvantage_fireEvent still works.
     */
    protected final static String ADVANTAGE_JS = "function ADvantageSDK(){this._SDK_PREFIX='advantagejs';this._SDK_VERSION='" + Helper.getVersion(null) + "'; this._publisherApp \t= '%s'; this.DEFAULT_VISIBILITY_INTERVAL=300;this._visibilityInterval=this.DEFAULT_VISIBILITY_INTERVAL}ADvantageSDK.prototype.setVisibilityInterval=function(newVisibilityInterval){if(!isNaN(newVisibilityInterval)){this._visibilityInterval=newVisibilityInterval;this._sendMessageToSDK('setVisibilityInterval',newVisibilityInterval)}};ADvantageSDK.prototype.getVisibilityInterval=function(){return this._visibilityInterval};ADvantageSDK.prototype.resetVisibilityInterval=function(){this.setVisibilityInterval(this.DEFAULT_VISIBILITY_INTERVAL)};ADvantageSDK.prototype._sendMessageToSDK=function(func,msg){CoreJSBridge[func](msg)};ADvantageSDK.prototype.fireEvent=function(evtStatus,object){try{var e=document.createEvent('Event');e.initEvent('ADvantage',true,false);e.status=evtStatus;e.data=(object!=undefined)?object:'';e.id='ADvantageSDK';document.dispatchEvent(e)}catch(event){}};var _ADvantageSDK=new ADvantageSDK();var ADvantage_fireEvent=_ADvantageSDK.fireEvent;";

    AdvantagePlugin(Context appContext) {
        // The package name fills the publisher slot. With a null context the script keeps the
        // literal '%s'.
        super(UNIQUE_ID, JSI_NAME, PROTOCOL_NAME, appContext != null ? String.format(ADVANTAGE_JS, appContext.getPackageName()) : ADVANTAGE_JS);

        // The bridge and the function handler both receive this plugin, so they share its state
        // from construction onward.
        setJSBridge(new AdvantagePluginJSBridge(this));
        setPluginFunctions(new AdvantagePluginFunctions(this));
    }
}
