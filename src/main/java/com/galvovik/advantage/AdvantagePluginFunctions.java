/*
 * Maps command strings, such as "adopen" or "getAcceleration", onto actions of a shared toolbox,
 * and reports results back to the web page by injecting JavaScript. handleCommand checks each
 * string through convertCommandStringToEnum. A recognised command that arrives before a toolbox
 * exists is stored in commandQueue, and init replays it in arrival order once parentPlugin holds a
 * toolbox. Getters and sensor handlers read a JavaScript template from the "onSuccess" or
 * "onError" option, replace every "%@" in it with data built by createCallbackOnSuccess or
 * createCallbackOnError, and inject the result. The state, orientation, visibility and activity
 * callbacks fire "visible" or "invisible" events through setViewable, and hiding the ad stops
 * every sensor listener.
 */
package com.galvovik.advantage;

import android.content.res.Configuration;
import android.graphics.Point;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.galvovik.advantage.controller.resulthandler.SensorResultHandler;
import com.galvovik.advantage.models.Acceleration;
import com.galvovik.advantage.models.BatteryStatus;
import com.galvovik.advantage.models.CalendarEvent;
import com.galvovik.advantage.models.Compass;
import com.galvovik.advantage.models.Connection;
import com.galvovik.advantage.models.ExpandProperties;
import com.galvovik.advantage.models.GeoLocation;
import com.galvovik.advantage.models.Gyro;
import com.galvovik.advantage.models.Humidity;
import com.galvovik.advantage.models.Light;
import com.galvovik.advantage.models.NativeFeatures;
import com.galvovik.advantage.models.Pedometer;
import com.galvovik.advantage.models.Pressure;
import com.galvovik.advantage.models.Proximity;
import com.galvovik.advantage.models.ResizeProperties;
import com.galvovik.advantage.models.Rotation;
import com.galvovik.advantage.models.Size;
import com.galvovik.advantage.models.Temperature;
import com.galvovik.advantage.models.Version;
import com.galvovik.advantage.models.VisibilityResult;
import com.galvovik.advantage.plugin.Plugin;
import com.galvovik.advantage.plugin.PluginFunctions;
import com.galvovik.advantage.util.ENUM;
import com.galvovik.advantage.util.Log;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * parentPlugin comes from PluginFunctions and is set in the constructor. Every action reaches the
 * toolbox through parentPlugin.getToolBox(), which stays null until init receives a non-null
 * toolBox, so handleCommand must check it before dispatching.
 */
class AdvantagePluginFunctions extends PluginFunctions {

	/**
	 * Internal form of the accepted commands. A constant is reachable only if
	 * convertCommandStringToEnum returns it. It acts only if handleCommand's switch has a case for
	 * it; otherwise the default branch returns false. Adding a command therefore means adding a
	 * constant, a string match and a case.
	 */
	private enum ADVANTAGE_COMMANDS {
		OPEN,
		CLOSE,
		OPEN_BROWSER,
		OPEN_MAPS,
		ADD_CALENDAR,
		ADD_CONTACT,
		SEND_SMS,
		PLAY_VIDEO,
		RESIZE,
		USE_CUSTOME_CLOSE,
		GET_VERSION,
		GET_CONNECTION,
		GET_ROTATION,
		GET_WEBVIEWDIMENSION,
		GET_SUPPORTEDFEATURES,
		GET_ACCE,
		STOP_ACCE,
		GET_GYRO,
		STOP_GYRO,
		GET_COMPASS,
		STOP_COMPASS,
		GET_GEOLOCATION,
		STOP_GEOLOCATION,
		GET_MAXWEBVIEWDIMENSION,
		STORE_PICTURE,
		GET_LIGHT,
		STOP_LIGHT,
		GET_PRESSURE,
		STOP_PRESSURE,
		GET_STEP_COUNTER,
		STOP_STEP_COUNTER,
		GET_PROXIMITY,
		STOP_PROXIMITY,
		OPEN_PLAY_STORE,
		START_PARALLAX,
		STOP_PARALLAX,
		GET_TEMPERATURE,
		STOP_TEMPERATURE,
		GET_HUMIDITY,
		STOP_HUMIDITY,
		GET_BATTERY_STATE,
		SET_AD_HEIGHT,
		BROADCAST
	}

	// This variable will hold any outstanding commands that may have been executed
	// before toolBox had been initialized (since last init call).
	Map<String, HashMap<String, String>> commandQueue;

	// Sequence number that keeps every queued command under its own key.
	private int commandQueueCounter = 0;

	/**
	 * Constructor with reference to parent {@link com.galvovik.advantage.plugin.Plugin}
	 */
	AdvantagePluginFunctions(Plugin p){
		// LinkedHashMap keeps insertion order, which lets init replay queued commands in the order
		// they arrived. Keys carry a counter prefix, for example "0 getVersion" and "1
		// getVersion". Without that prefix, a repeated command would overwrite the earlier entry
		// and its options.
		this.commandQueue	= new LinkedHashMap<>();

		//set the reference to the parent plugin
		this.parentPlugin = p;
	}

	/**
	 * Matching is exact and case-sensitive: "getVersion" is accepted and "getversion" is not. A
	 * null command would throw NullPointerException at the first equals call, so callers must pass
	 * a non-null string.
	 */
	private ADVANTAGE_COMMANDS convertCommandStringToEnum(String command) {
		if (command.equals("adopen")) 					{
			return ADVANTAGE_COMMANDS.OPEN;
		} else if (command.equals("adclose")) 			{
			return ADVANTAGE_COMMANDS.CLOSE;
		} else if (command.equals("adopenbrowser") || command.equals("adopensafari")) {
			return ADVANTAGE_COMMANDS.OPEN_BROWSER;
		} else if (command.equals("admaps")) 			{
			return ADVANTAGE_COMMANDS.OPEN_MAPS;
		} else if (command.equals("adaddcalendar")) 	{
			return ADVANTAGE_COMMANDS.ADD_CALENDAR;
		} else if (command.equals("adaddcontact")) 		{
			return ADVANTAGE_COMMANDS.ADD_CONTACT;
		} else if (command.equals("adsms")) 			{
			return ADVANTAGE_COMMANDS.SEND_SMS;
		} else if (command.equals("adopenvideo")) 		{
			return ADVANTAGE_COMMANDS.PLAY_VIDEO;
		} else if (command.equals("adresize")) 			{
			return ADVANTAGE_COMMANDS.RESIZE;
		} else if (command.equals("usecustomclose")) 	{
			return ADVANTAGE_COMMANDS.USE_CUSTOME_CLOSE;
		} else if (command.equals("getMaxWebviewDimension")) {
			return ADVANTAGE_COMMANDS.GET_MAXWEBVIEWDIMENSION;
		} else if (command.equals("adstorepicture")) 	{
			return ADVANTAGE_COMMANDS.STORE_PICTURE;
		} else if (command.equals("getVersion")) 		{
			return ADVANTAGE_COMMANDS.GET_VERSION;
		} else if (command.equals("getConnection")) 	{
			return ADVANTAGE_COMMANDS.GET_CONNECTION;
		} else if (command.equals("getRotation")) 		{
			return ADVANTAGE_COMMANDS.GET_ROTATION;
		} else if (command.equals("getWebviewDimension")) {
			return ADVANTAGE_COMMANDS.GET_WEBVIEWDIMENSION;
		} else if (command.equals("getSupportedFeatures")) {
			return ADVANTAGE_COMMANDS.GET_SUPPORTEDFEATURES;
		} else if (command.equals("getAcceleration")) 	{
			return ADVANTAGE_COMMANDS.GET_ACCE;
		} else if (command.equals("stopAcceleration")) 	{
			return ADVANTAGE_COMMANDS.STOP_ACCE;
		} else if (command.equals("getGyroscope")) 		{
			return ADVANTAGE_COMMANDS.GET_GYRO;
		} else if (command.equals("stopGyroscope")) 	{
			return ADVANTAGE_COMMANDS.STOP_GYRO;
		} else if (command.equals("getCompass")) 		{
			return ADVANTAGE_COMMANDS.GET_COMPASS;
		} else if (command.equals("stopCompass")) 		{
			return ADVANTAGE_COMMANDS.STOP_COMPASS;
		} else if (command.equals("getGeoLocation")) 	{
			return ADVANTAGE_COMMANDS.GET_GEOLOCATION;
		} else if (command.equals("stopGeoLocation")) 	{
			return ADVANTAGE_COMMANDS.STOP_GEOLOCATION;
		} else if (command.equals("getLight")) 			{
			return ADVANTAGE_COMMANDS.GET_LIGHT;
		} else if (command.equals("stopLight")) 		{
			return ADVANTAGE_COMMANDS.STOP_LIGHT;
		} else if (command.equals("getPressure")) 		{
			return ADVANTAGE_COMMANDS.GET_PRESSURE;
		} else if (command.equals("stopPressure")) 		{
			return ADVANTAGE_COMMANDS.STOP_PRESSURE;
		} else if (command.equals("getTemperature")) 		{
			return ADVANTAGE_COMMANDS.GET_TEMPERATURE;
		} else if (command.equals("stopTemperature")) 		{
			return ADVANTAGE_COMMANDS.STOP_TEMPERATURE;
		} else if (command.equals("getHumidity")) 		{
			return ADVANTAGE_COMMANDS.GET_HUMIDITY;
		} else if (command.equals("stopHumidity")) 		{
			return ADVANTAGE_COMMANDS.STOP_HUMIDITY;
		} else if (command.equals("getPedometer")) 		{
			return ADVANTAGE_COMMANDS.GET_STEP_COUNTER;
		} else if (command.equals("stopPedometer")) 	{
			return ADVANTAGE_COMMANDS.STOP_STEP_COUNTER;
		} else if (command.equals("getProximity")) 		{
			return ADVANTAGE_COMMANDS.GET_PROXIMITY;
		} else if (command.equals("stopProximity")) 	{
			return ADVANTAGE_COMMANDS.STOP_PROXIMITY;
		} else if (command.equals("adappstore")) 		{
			return ADVANTAGE_COMMANDS.OPEN_PLAY_STORE;
		} else if (command.equals("activateParallax")) 	{
			return ADVANTAGE_COMMANDS.START_PARALLAX;
		} else if (command.equals("deactivateParallax")) {
			return ADVANTAGE_COMMANDS.STOP_PARALLAX;
		} else if (command.equals("getBatteryInfo")) 	{
			return ADVANTAGE_COMMANDS.GET_BATTERY_STATE;
		} else if (command.equals("setAdHeight")) 		{
			return ADVANTAGE_COMMANDS.SET_AD_HEIGHT;
		} else if (command.equals("broadcast")) 		{
			return ADVANTAGE_COMMANDS.BROADCAST;
		}
		// null means "no match". handleCommand treats it as invalid, logs a warning and returns
		// false without queueing anything.
		return null;
	}

	/**
	 * Initializes the plugin and prepares it for
	 * an ad opening request from the device's browser.
	 * <p>
	 * The corresponding method is called from the Advantage implementation.
	 * @param toolBox A reference to the shared application methods calling from this class.
	 */
	@Override
	protected void init(SharedFunctionality toolBox) {
		// A toolBox is mandatory.
		if (toolBox == null) {
			// Returning before setToolBox leaves commandQueue untouched, so commands queued so far
			// wait for a later init call that passes a real toolbox.
			Log.w("AdvantagePluginFunctions.init(): toolBox is null.");
			return;
		}
		Log.l("AdvantagePluginFunctions.init(): setting SF parentPlugin.getToolBox().");

		// SF toolBox has to be set before any SF related function is called.
		parentPlugin.setToolBox(toolBox);

		// change STATE
		if (parentPlugin.getToolBox().getState().equals(ENUM.STATES.LOADING)) {
			// A toolbox still in LOADING is moved to DEFAULT before the callback runs.
			// onStateChanged then takes its DEFAULT branch, which fires the "visible" event and
			// also "reset2Default".
			parentPlugin.getToolBox().setState(ENUM.STATES.DEFAULT);
			onStateChanged(ENUM.STATES.DEFAULT);
		} else {
			// Any other current state is announced as it is. For example, HIDDEN leads to
			// setViewable(false), which fires "invisible" and stops all sensor listeners.
			onStateChanged(parentPlugin.getToolBox().getState());
		}
		// Work off any command queue that may have been accumulated before toolBox was initialized.
		// NOTE: Those commands in a queue are worked off in the order they arrived.
		Iterator<Map.Entry<String, HashMap<String, String>>> iter = commandQueue.entrySet().iterator();

		// The iterator is used so entries can be removed while the map is walked. handleCommand
		// now finds a non-null toolbox, so replayed commands are dispatched instead of being
		// queued again.
		while (iter.hasNext()) {
			// If handling throws, iter.remove is skipped. The entry stays queued for the next init
			// call, and the loop moves on to the next entry. The boolean result of handleCommand
			// is ignored, so an entry is removed even when the command returned false.
			try {
				Map.Entry<String, HashMap<String, String>> item = iter.next();

				// The counter prefix is dropped by cutting after the first space: "3 adopen" has
				// its space at index 1, so substring(2) yields "adopen". This works because none
				// of the command strings matched in convertCommandStringToEnum contains a space.
				handleCommand(item.getKey().substring(item.getKey().indexOf(' ') + 1), item.getValue());
				// only remove event if it has been handled!
				iter.remove();

			} catch (Exception e) {
				// Just ignore.
			}
		}
	}

	/**
	 * Returns true both for commands that ran and for commands that were only queued. It returns
	 * false for unknown strings, and for known constants that have no case in the switch.
	 */
	@Override
	public boolean handleCommand(String command, HashMap<String, String> options) {
		Log.l("AdvantagePluginFunctions.handleCommand():command=" + command);
		ADVANTAGE_COMMANDS advantageCommand;

		// Validate command
		advantageCommand = convertCommandStringToEnum(command);
		// Validation comes before the toolbox check, so unknown strings are never queued and never
		// replayed by init.
		if (advantageCommand == null) {
			Log.w("handleCommand(): not a valid command match found for \"" + command + "\"");
			return false;
		}

		// We have a VALID command. From hereon, we keep track of it!
		if (parentPlugin.getToolBox() == null) {
			// handle command at a later stage
			Log.w("AdvantagePluginFunctions.handleCommand(): toolBox is null.");

			// The counter is post-incremented, so the first queued command gets key "0 <command>",
			// the next "1 <command>", and so on. The options map is stored as given and handed
			// back unchanged on replay.
			commandQueue.put((commandQueueCounter++) + " " + command, options);
			// true here means "accepted", not "executed". The action runs only when init later
			// drains the queue.
			return true;
		}

		// Work off the command
		switch (advantageCommand) {
			case OPEN: {
				// open-a-window: open url in a modal window.
				doOpen(options);
				return true;
			}

			case CLOSE: {
				// close current modal window
				doClose();
				return true;
			}

			case OPEN_BROWSER: {
				doOpenBrowser(options);
				return true;
			}

			case OPEN_MAPS: {
				doOpenMaps(options);
				return true;
			}

			case ADD_CALENDAR: {
				doAddCalendar(options);
				return true;
			}

			case ADD_CONTACT: {
				doAddContact(options);
				return true;
			}

			case SEND_SMS: {
				doSendSms(options);
				return true;
			}

			case RESIZE: {
				doResize(options);
				return true;
			}

			case USE_CUSTOME_CLOSE: {
				// The options are ignored, and this path only ever passes true to useCustomClose.
				parentPlugin.getToolBox().useCustomClose(true);
				return true;
			}

			case GET_VERSION: {
				doGetVersion(options);
				return true;
			}

			case GET_CONNECTION: {
				doGetConnection(options);
				return true;
			}

			case GET_ROTATION: {
				doGetRotation(options);
				return true;
			}

			case GET_WEBVIEWDIMENSION: {
				doGetWebViewDimension(options);
				return true;
			}

			case GET_SUPPORTEDFEATURES: {
				doGetSupportedFeatures(options);
				return true;
			}

			case GET_ACCE: {
				doGetAcce(options);
				return true;
			}

			case STOP_ACCE: {
				doStopAcce();
				return true;
			}

			case GET_GYRO: {
				doGetGyro(options);
				return true;
			}

			case STOP_GYRO: {
				doStopGyro();
				return true;
			}

			case GET_COMPASS: {
				doGetCompass(options);
				return true;
			}

			case STOP_COMPASS: {
				doStopCompass();
				return true;
			}

			case GET_GEOLOCATION: {
				doGetGeoLocation(options);
				return true;
			}

			case STOP_GEOLOCATION: {
				doStopGeoLocation();
				return true;
			}

			case GET_MAXWEBVIEWDIMENSION: {
				doGetMaxWebViewDimension(options);
				return true;
			}

			case STORE_PICTURE: {
				doStorePicture(options);
				return true;
			}

			case GET_LIGHT: {
				doGetLight(options);
				return true;
			}

			case STOP_LIGHT: {
				doStopLightSensor();
				return true;
			}

			case GET_PRESSURE: {
				doGetPressure(options);
				return true;
			}

			case STOP_PRESSURE: {
				doStopPressureSensor();
				return true;
			}

			case GET_STEP_COUNTER: {
				doGetStepCounter(options);
				return true;
			}

			case STOP_STEP_COUNTER: {
				doStopStepCounterSensor();
				return true;
			}

			case GET_PROXIMITY: {
				doGetProximity(options);
				return true;
			}

			case STOP_PROXIMITY: {
				doStopProximitySensor();
				return true;
			}

			case OPEN_PLAY_STORE: {
				doOpenStore(options);
				return true;
			}

			case START_PARALLAX: {
				doStartParallax();
				return true;
			}

			case STOP_PARALLAX: {
				doStopParallax();
				return true;
			}
			case GET_TEMPERATURE:{
				doGetTemperature(options);
				return true;
			}
			case STOP_TEMPERATURE:{
				doStopTemperatureSensor();
				return true;
			}

			case GET_HUMIDITY: {
				doGetHumidity(options);
				return true;
			}
			case STOP_HUMIDITY: {
				doStopHumiditySensor();
				return true;
			}

			case GET_BATTERY_STATE: {
				doGetBatteryState(options);
				return true;
			}

			case SET_AD_HEIGHT: {
				doSetAdHeight(options);
				return true;
			}

			case BROADCAST: {
				doBroadcast(options);
				return true;
			}

			// Reached by enum constants that have no case above. The command is then reported as
			// unhandled, even though it passed validation.
			default: {
				return false;
			}
		}
	}

	/**
	 * This callback function is invoked whenever STATE value has been changed.
	 * See {@link com.galvovik.advantage.util.ENUM.STATES }
	 */
	@Override
	protected void onStateChanged(ENUM.STATES state) {
		// Every branch below uses the toolbox, either directly or through setViewable, so a
		// missing toolbox ends the callback with only a log line.
		if (parentPlugin.getToolBox() == null) {
			Log.e("onStateChanged: Tool box cannot be NULL.");
			return;
		}

		//depending on new STATE set visibility (visible / invisible)
		switch (state) {
			case EXPANDED:
				// An EXPANDED, RESIZED or DEFAULT state makes the ad viewable and fires "visible".
				// Sensors are not started here; they run only when the web side requests them.
				setViewable(true, "setState(expand)");
				break;
			case LOADING:
				// LOADING fires no event, so the page hears nothing until the state moves on.
				break;
			case DEFAULT:
				setViewable(true, "setState(default)");
				// String.format produces "ADvantage_fireEvent('reset2Default');". This second
				// event is sent only for DEFAULT, after the "visible" one.
				String reset2Default = String.format("ADvantage_fireEvent('%s');", "reset2Default");
				parentPlugin.getToolBox().injectJavaScript(reset2Default);
				break;
			case RESIZED:
				setViewable(true, "setState(resize)");
				break;
			case HIDDEN:
				// Hiding goes through setViewable(false), which stops every sensor listener before
				// "invisible" is fired.
				setViewable(false, "setState(hidden)");
				break;
		}
	}

	/**
	 * This callback is called when the orientation has changed and it updates the
	 * web view size values.
	 */
	@Override
	protected void onOrientationChanged(Configuration newConfig) {
		Log.l("onOrientationChanged(): new Orientation= " + String.valueOf(newConfig.orientation));
		// Update tool box need to be ready
		if (parentPlugin.getToolBox() == null) {
			Log.e("ADvantagePluginFunction: Tool box cannot be NULL.");
			return;
		}

		// Only EXPANDED and RESIZED views are moved; the other states keep their layout on
		// rotation.
		ENUM.STATES state =  parentPlugin.getToolBox().getState();
		// handle orientation changes for each STATE
		switch (state) {
			case EXPANDED:
				// A non-modal expanded view is moved to the default container point, in pixels.
				// doOpen marks a view as modal when neither width nor height was given, and such a
				// view is left where it is.
				if (!parentPlugin.getToolBox().getExpandProperties().isModal) {
					parentPlugin.getToolBox().updateExpandedViewPosition(parentPlugin.getToolBox().getDefaultContainerPoint(ENUM.SIZE_MEASURES.PX).x,
							parentPlugin.getToolBox().getDefaultContainerPoint(ENUM.SIZE_MEASURES.PX).y);
				}
				break;
			case RESIZED:
				// A resized view is moved on every orientation change, using the same default
				// container point as doResize uses for its offsets.
				parentPlugin.getToolBox().updateExpandedViewPosition(parentPlugin.getToolBox().getDefaultContainerPoint(ENUM.SIZE_MEASURES.PX).x,
						parentPlugin.getToolBox().getDefaultContainerPoint(ENUM.SIZE_MEASURES.PX).y);
				break;
			case LOADING:
			case HIDDEN:
			case DEFAULT:
			default:
				//no actions
				break;
		}
	}

	/**
	 * This call back is invoked when the visibility percentage has changed.
	 */
	@Override
	protected void onVisibilityPercentageChanged(VisibilityResult visibilityResult) {
		if (parentPlugin.getToolBox() == null) {
			Log.e("onVisibilityPercentageChanged: Tool box cannot be NULL.");
			return;
		}

		String eventData, toInject;

		//validate data
		if (visibilityResult.percentage < 0.0) visibilityResult.percentage = 0;
		// Clamps the percentage into 0..100 by changing the passed object itself: -3.5 becomes 0
		// and 120 becomes 100, while 42.7 is kept.
		if (visibilityResult.percentage > 100.0) visibilityResult.percentage = 100;

		// Any failure while building or injecting the event is only logged, and the page receives
		// no visibility event.
		try {
			// "visibilityEvent" is a proprietary event.
			eventData = parentPlugin.getToolBox().createCallbackOnSuccess("visibilityEvent", visibilityResult);
			if (!TextUtils.isEmpty(eventData)) {
				// The result has the form ADvantage_fireEvent('visibilityEvent',X);, where X is
				// eventData inserted as it is, so eventData must already be a valid JavaScript
				// argument. An empty eventData means nothing is injected.
				toInject = String.format("ADvantage_fireEvent('%s',%s);", "visibilityEvent",
											eventData);
				parentPlugin.getToolBox().injectJavaScript(toInject);
			}
			Log.l("ADvantagePlugin.onVisibilityPercentageChanged()>" + visibilityResult.percentage + "%");

		} catch (Exception e) {
			Log.e("onVisibilityPercentageChanged: " + e.getMessage());
		}
	}

	/**
	 * This callback is invoked whenever activity's
	 * visibility state needs to be changed.
	 */
	@Override
	protected void onVisibilityChanged(boolean isVisible) {
		setViewable(isVisible, "onVisibilityChanged()");
	}

	@Override
	protected void onActivityStateChanged(Advantage.ActivityState state) {
		// RESUME fires "visible" and PAUSE fires "invisible". Because of that, pausing stops all
		// sensor listeners, and nothing here restarts them on resume; the page has to request them
		// again.
		switch (state) {
			case RESUME:
				setViewable(true, "onResume()");
				break;
			case PAUSE:
				// setViewable(false) will trigger stopSensorListeners();
				setViewable(false, "onPause()");
				break;
			default:
				break;
		}
	}

	/**
	 * Size changes are accepted but produce no event and no state change.
	 */
	@Override
	protected void onSizeChanged(Size size) {

	}

	// ########## WEB GETTERS ##########
	private void doGetVersion(HashMap<String,String> options){

		// All of the getters below follow one pattern. They read the "onSuccess" JavaScript
		// template, build the event data through the toolbox, and inject the template after
		// String.replace has swapped every "%@" for that data. For example, "show(%@);" with data
		// D becomes "show(D);".
		String eventData, onSuccess = null;
		if(options != null){
			if(options.containsKey("onSuccess")){
				onSuccess = options.get("onSuccess");
			}
		}
		// If the success callback is missing or empty, the error is only logged. Unlike the sensor
		// commands, these getters never call an "onError" callback.
		if(!TextUtils.isEmpty(onSuccess)){
			// The toolbox is used without a null check, which relies on handleCommand having
			// checked it before dispatching here.
			Version version = new Version(parentPlugin.getToolBox().getVersion(), parentPlugin.getToolBox().getBuildDate());
			eventData = parentPlugin.getToolBox().createCallbackOnSuccess("getVersion", version);
			if(!TextUtils.isEmpty(eventData) && parentPlugin.getToolBox() != null){
				parentPlugin.getToolBox().injectJavaScript(onSuccess.replace("%@", eventData));
			}
		}else{
			Log.e("doGetVersion(): invalid parameter \"onSuccess\" method.");
		}
	}

	private void doGetConnection(HashMap<String,String> options){

		String eventData, onSuccess = null;
		if(options != null){
			if(options.containsKey("onSuccess")){
				onSuccess = options.get("onSuccess");
			}
		}
		if(!TextUtils.isEmpty(onSuccess)){
			// Same flow as doGetVersion, reporting the toolbox's connection type wrapped in a
			// Connection object under the name "getConnection".
			Connection con = new Connection(parentPlugin.getToolBox().getConnectionType());
			eventData = parentPlugin.getToolBox().createCallbackOnSuccess("getConnection", con);
			if(!TextUtils.isEmpty(eventData) && parentPlugin.getToolBox() != null){
				parentPlugin.getToolBox().injectJavaScript(onSuccess.replace("%@", eventData));
			}
		}else{
			Log.e("doGetConnection(): invalid parameter \"onSuccess\" method.");
		}
	}

	private void doGetRotation(HashMap<String,String> options){

		String eventData, onSuccess = null;
		if(options != null){
			if(options.containsKey("onSuccess")){
				onSuccess = options.get("onSuccess");
			}
		}

		if(!TextUtils.isEmpty(onSuccess)){
			// Same flow, reporting the toolbox's rotation value wrapped in a Rotation object under
			// the name "getRotation".
			Rotation rotation = new Rotation(parentPlugin.getToolBox().getRotation());
			eventData = parentPlugin.getToolBox().createCallbackOnSuccess("getRotation", rotation);
			if(!TextUtils.isEmpty(eventData) && parentPlugin.getToolBox() != null){
				parentPlugin.getToolBox().injectJavaScript(onSuccess.replace("%@", eventData));
			}
		}else{
			Log.e("doGetRotation(): invalid parameter \"onSuccess\" method.");
		}
	}

	/**
	 * On "getWebviewDimension" command call, returns the dimension of the ad web view (in dip).
	 */
	private void doGetWebViewDimension(HashMap<String,String> options){

		String eventData, onSuccess = null;
		if(options != null){
			if(options.containsKey("onSuccess")){
				onSuccess = options.get("onSuccess");
			}
		}
		if(!TextUtils.isEmpty(onSuccess)){
			//returns size in dip (density independent pixel)
			Size webViewSize = parentPlugin.getToolBox().getAdWebViewSize(ENUM.SIZE_MEASURES.DIP);
			// The size is read in DIP, unlike doOpen and doResize, which work in pixels. Values
			// reported to the page therefore do not depend on screen density.
			eventData = parentPlugin.getToolBox().createCallbackOnSuccess("getWebviewDimension", webViewSize);

			if(!TextUtils.isEmpty(eventData) && parentPlugin.getToolBox() != null){
				parentPlugin.getToolBox().injectJavaScript(onSuccess.replace("%@", eventData));
			}
		}else{
			Log.e("doGetWebViewDimension(): invalid parameter \"onSuccess\" method.");
		}
	}

	private void doGetMaxWebViewDimension(HashMap<String,String> options){

		String eventData, onSuccess = null;
		if(options != null){
			if(options.containsKey("onSuccess")){
				onSuccess = options.get("onSuccess");
			}
		}
		if(!TextUtils.isEmpty(onSuccess)){
			//returns size in dip (density independent pixel)
			Size maxScreenSize = parentPlugin.getToolBox().getMaxScreenSize(ENUM.SIZE_MEASURES.DIP);
			// The maximum screen size is also taken in DIP, so the page can compare it directly
			// with the result of getWebviewDimension.
			eventData = parentPlugin.getToolBox().createCallbackOnSuccess("getMaxWebviewDimension", maxScreenSize);

			if(!TextUtils.isEmpty(eventData) && parentPlugin.getToolBox() != null){
				parentPlugin.getToolBox().injectJavaScript(onSuccess.replace("%@", eventData));
			}
		}else{
			Log.e("doGetMaxWebViewDimension(): invalid parameter \"onSuccess\" method.");
		}
	}

	private void doGetSupportedFeatures(HashMap<String,String> options){

		String onSuccess = null;
		if(options != null){
			if(options.containsKey("onSuccess")){
				onSuccess = options.get("onSuccess");
			}
		}

		//fetch feature permissions
		PermittedAndSupportedFeatures perms = parentPlugin.getToolBox().getPermittedAndSupportedFeatures();
		String eventData;

		// Both a non-empty onSuccess and a non-null permissions object are needed. A null
		// permissions object produces the same "onSuccess" log message as a missing callback. The
		// permissions are fetched even when onSuccess is missing.
		if((!TextUtils.isEmpty(onSuccess)) && (perms != null)){

			NativeFeatures nativeFeatures = perms.getFeatures();
			eventData = parentPlugin.getToolBox().createCallbackOnSuccess("getSupportedFeatures", nativeFeatures);

			if(!TextUtils.isEmpty(eventData) && parentPlugin.getToolBox() != null){
				parentPlugin.getToolBox().injectJavaScript(onSuccess.replace("%@", eventData));
			}
		}else{
			Log.e("doGetSupportedFeatures(): invalid parameter \"onSuccess\" method.");
		}
	}

	///////////////////////
	// Ad Actions
	///////////////////////
	/**
	 * This method opens ad into modal window
	 */
	private void doOpen(HashMap<String, String> data){
		// data may be null here. The width and height reads below then throw NullPointerException,
		// which their catch blocks absorb, leaving both at 0.
		String url = null;
		if(data != null){
            if(data.containsKey("url")){
                url = data.get("url");
            }
		}

		int width 	= 0;
		int height 	= 0;

		try{
			// A missing key, a null map or a non-numeric value such as "abc" all end in the catch
			// block with width 0. A parsed value is converted to pixels through the toolbox before
			// it is stored.
			width = Integer.parseInt(data.get("width"));
			width = parentPlugin.getToolBox().convertToPixel(width);
		}catch(Exception e){
			//no width is set
            Log.w("doOpen(): no width set.");
		}
		try{
			// Same handling as width. When both end at 0, the expand is treated as modal.
			height = Integer.parseInt(data.get("height"));
			height = parentPlugin.getToolBox().convertToPixel(height);
		}catch(Exception e){
			//no height is set
            Log.w("doOpen(): no height set.");
		}

		ExpandProperties expandProperties = new ExpandProperties();

		expandProperties.width 				= width;
		expandProperties.height 			= height;
		//set flag that defines if window is modal or not
		if(width == 0 && height == 0){
			// Modal only when both sizes are 0. For example, width "300" with no height gives
			// isModal false, with height 0.
			expandProperties.isModal	= true;
		}else{
			expandProperties.isModal	= false;
		}
		// Each open resets useCustomClose to false, so a custom close requested earlier through
		// "usecustomclose" has to be sent again after this call.
		expandProperties.useCustomClose		= false;
		//let expand properties know ad initial size so
		//if expand has to be closed to initial ad size we know what it was
		expandProperties.webViewSize 		= parentPlugin.getToolBox().getAdWebViewSize(ENUM.SIZE_MEASURES.PX);

		// The properties are stored before the URL is checked, so even a request with an invalid
		// URL replaces the previously stored expand properties.
		parentPlugin.getToolBox().setExpandProperties(expandProperties);

		//try to open the url given
		if(url != null && URLUtil.isValidUrl(url)){
			// Hiding the default view first fires "invisible" and stops all sensor listeners. Only
			// after that does the toolbox open the URL.
			setViewable(false, "Two-Part expand");
			parentPlugin.getToolBox().expand(url);
		}else{
			// A missing URL, or one that URLUtil.isValidUrl rejects, only logs an error. The
			// properties stored above remain set.
			Log.e("doOpen(): invalid url.");
		}
	}

	/**
	 * This method closes expanded ad
	 */
	private void doClose(){
		// No options are read, and no toolbox null check is made here; handleCommand guarantees a
		// toolbox before calling.
		parentPlugin.getToolBox().adclose();
	}

	/**
	 * This method opens ad into default browser
	 */
	private void doOpenBrowser(HashMap<String, String> data){
		String url = null;

		if(data != null){
			if(data.containsKey("url")){
				url = data.get("url");
			}
		}

		//try to open the url given
		if(!TextUtils.isEmpty(url)){
			// Only emptiness is checked. Unlike doOpen, the URL is not validated with URLUtil
			// before it is handed to the toolbox.
			parentPlugin.getToolBox().adopenbrowser(url);
		}else{
			Log.e("doOpenBrowser(): invalid url.");
		}

	}

	/**
	 * This method opens The Play Store for the given app id
	 */
	private void doOpenStore(HashMap<String, String> data){
		String packageName	= null;

		if(data != null){
			if(data.containsKey("appId")){
				packageName = data.get("appId");
			}
		}

		//try to open the packageName given
		if(!TextUtils.isEmpty(packageName)){
			// The "appId" option is passed on as it is, as the package name for the store.
			parentPlugin.getToolBox().adappstore(packageName);
		}else{
			Log.e("doOpenStore(): invalid package name.");
		}
	}

	/**
	 * This method adds contact data to native Contact app
	 */
	private void doAddContact(HashMap<String, String> data){
		String firstName 	= null;
		String lastName 	= null;
		String company 		= null;
		String phone 		= null;
		String email 		= null;

		if(data != null){
			if(data.containsKey("firstname")){
				firstName = data.get("firstname");
			}
			if(data.containsKey("lastname")){
				lastName = data.get("lastname");
			}
			if(data.containsKey("company")){
				company = data.get("company");
			}
			if(data.containsKey("phone")){
				phone = data.get("phone");
			}
			if(data.containsKey("email")){
				email = data.get("email");
			}
		}
        // Missing keys stay null and are passed on that way. Only a false result from the toolbox
        // is logged; the web page gets no callback either way.
        if (!parentPlugin.getToolBox().adaddcontact(firstName, lastName, company, phone, email)) {
            Log.e("doAddContact(): an (unknown) error occurred.");
        }
	}

	/**
	 * This method adds calendar event to native Calendar app
	 */
	private void doAddCalendar(HashMap<String, String> data){
		String title 		= null;
		String date 		= null;
		String occurence 	= null;
		String enddate 		= null;
		String reminder 	= null;
		String location 	= null;

		// Every value read below that is missing, or is the literal string "undefined" as sent by
		// the page, is turned into "" before the CalendarEvent is built.
		String timezone 	= null;

		if(data != null){
			if(data.containsKey("title")){
				title = data.get("title");
			}
			if(data.containsKey("date")){
				date = data.get("date");
			}
			if(data.containsKey("occurence")){
				occurence = data.get("occurence");
			}
			if(data.containsKey("enddate")){
				enddate = data.get("enddate");
			}
			if(data.containsKey("reminder")){
				reminder = data.get("reminder");
			}
			if(data.containsKey("location")){
				location = data.get("location");
			}

			if(data.containsKey("timezone")){
				timezone = data.get("timezone");
			}
		}

		// workaround in case of "undefined" title
		if(title == null || title.equals("undefined")) title = "";

		// workaround in case of "undefined" date
		if(date == null || date.equals("undefined")) date = "";

		// workaround in case of "undefined" occurence
		if(occurence == null || occurence.equals("undefined")) occurence = "";

		// workaround in case of "undefined" enddate
		if(enddate == null || enddate.equals("undefined")) enddate = "";

		// workaround in case of "undefined" reminder
		if(reminder == null || reminder.equals("undefined")) reminder = "";

		// workaround in case of "undefined" location
		if(location == null || location.equals("undefined")) location = "";

		// workaround in case of "undefined" timezone
		if(timezone == null || timezone.equals("undefined")) timezone = "";

		// The second constructor argument is always the empty string. The other values arrive here
		// already normalized, so none of them is null.
		CalendarEvent mcalendarEvent = new CalendarEvent(title, "", date, occurence, enddate, reminder, location, timezone);

		// The event is rejected when title, startdate or occurrence is empty after normalization.
		// enddate, reminder, location and timezone may stay empty.
		if(mcalendarEvent.title.equals("") || mcalendarEvent.startdate.equals("") || mcalendarEvent.occurrence.equals("")){
			Log.e("doAddCalendar(): invalid parameter(s).");
		}else {
			boolean result = parentPlugin.getToolBox().adaddcalendar(mcalendarEvent);
			if (result == true) {
				Log.l("doAddCalendar(): opened native Calendar App.");
			} else {
				// A false result from the toolbox is logged at the normal level, not as an error,
				// and the page receives no callback.
				Log.l("doAddCalendar(): (unknown) error occurred.");
			}
		}
	}

	/**
	 * This method opens native Maps app
	 */
	private void doOpenMaps(HashMap<String, String> data){
		// Coordinates take precedence: when "lat" and "lng" are both present, any "address" is
		// ignored. Both values are passed as strings, without any numeric parsing.
		if(data != null && data.get("lat") != null && data.get("lng")!=null){

			// use coordinates to navigate
			parentPlugin.getToolBox().admaps(data.get("lat"), data.get("lng"));

		} else if (data != null && data.get("address") != null) {

			// use address to navigate
			parentPlugin.getToolBox().admaps(data.get("address"));

		} else {
			// Reached when the options are null, when only one of the two coordinates is present
			// and there is no address, or when nothing usable is present.
			Log.e("doOpenMaps(): invalid parameter(s).");
		}
	}

	/**
	 * This method sends SMS to native Messaging app
	 */
	private void doSendSms(HashMap<String, String> data){
		String rawPhoneNumber 	= null;
		String rawMessage 		= null;

		if(data != null){
			if(data.containsKey("phone")){
				rawPhoneNumber = data.get("phone");
			}
			if(data.containsKey("text")){
				rawMessage = data.get("text");
			}
		}

		// Missing values become "". As a result, the message may be empty while the phone number
		// may not.
		String phoneNumber	= (rawPhoneNumber != null) ? rawPhoneNumber : "";
		String message		= (rawMessage != null) ? rawMessage : "";

		// An empty or missing "phone" stops the request. A request that has a phone number but no
		// "text" still opens messaging with an empty message.
		if(phoneNumber.equals("")){
			Log.e("doSendSms(): invalid parameter(s).");
		}else{
			parentPlugin.getToolBox().adsms(phoneNumber, message);
		}
	}

	/**
	 * Resize fires up resized ad in the collapsed view
	 */
	private void doResize(HashMap<String, String> data){

		int width 	= 0;
		int height 	= 0;

		try{
			// data is not null-checked. A null map, a missing key or a non-numeric value all fall
			// into the catch and leave width at 0, the same as in doOpen.
			width = Integer.parseInt(data.get("width"));
			width = parentPlugin.getToolBox().convertToPixel(width);

		}catch(Exception e){
			//no width is set
			Log.w("doResize(): no width set.");
		}
		try{
			height = Integer.parseInt(data.get("height"));
			height = parentPlugin.getToolBox().convertToPixel(height);
		}catch(Exception e){
			//no height is set
			Log.w("doResize(): no height set.");
		}

		ResizeProperties resizeProperties = new ResizeProperties();

		resizeProperties.width 						= width;
		resizeProperties.height 					= height;

		// The ad's original size is recorded only when resizing from DEFAULT. When an already
		// resized ad is resized again, the new object's webViewSize keeps its initial value.
		if(parentPlugin.getToolBox().getState() == ENUM.STATES.DEFAULT){
			resizeProperties.webViewSize 			= parentPlugin.getToolBox().getAdWebViewSize(ENUM.SIZE_MEASURES.PX);
		}
		// allowOffscreen is fixed to false, and the page cannot change it through this command.
		resizeProperties.allowOffscreen 			= false;

		//Now crop offsets needs to be set
		Point defaultContainerPoint = parentPlugin.getToolBox().getDefaultContainerPoint(ENUM.SIZE_MEASURES.PX);
		// The resized view is anchored at the default container point, in pixels, which is the
		// same point onOrientationChanged uses to reposition it.
		int offsetX = defaultContainerPoint.x;
		int offsetY = defaultContainerPoint.y;

		//set default X & Y offsets
		resizeProperties.offsetX 					= offsetX;
		resizeProperties.offsetY 					= offsetY;

		//close button position
		resizeProperties.customClosePosition 		= ENUM.RESIZE_CUSTOM_CLOSE_POSITION.TOP_RIGHT;

		// The new properties are stored before resize() is invoked, and resize() takes no
		// arguments of its own.
		parentPlugin.getToolBox().setResizeProperties(resizeProperties);
		parentPlugin.getToolBox().resize();

	}

	private void doStorePicture(HashMap<String, String> data) {
		if (parentPlugin.getToolBox() == null) {
			return;
		}

		// The URL stays null when the map or the key is missing, and it is passed to storePicture
		// without any check.
		String url = null;
		if (data != null && data.containsKey("url")) {
			url = data.get("url");
		}
		parentPlugin.getToolBox().storePicture(url);
	}

	/**
	 * Starts the parallax effect.
	 */
	private void doStartParallax(){
		// Null-guarded even though handleCommand already checks, so the method returns quietly if
		// it is called from elsewhere without a toolbox.
		if(parentPlugin.getToolBox() == null){
			return;
		}
		parentPlugin.getToolBox().startParallax();
	}

	private void doStopParallax(){
		if(parentPlugin.getToolBox() == null){
			return;
		}
		parentPlugin.getToolBox().stopParallax();
	}

	/**
	 * Return a callback with the battery state.
	 */
	private void doGetBatteryState(HashMap<String, String> options) {
		// Unlike the other getters, this one also reads "onError", because a missing success
		// callback is reported back to the page when possible.
		String onSuccessCallback = null, onErrorCallback = null;
		if (options != null) {
			if (options.containsKey("onSuccess")) {
				onSuccessCallback = options.get("onSuccess");
			}
			if (options.containsKey("onError")) {
				onErrorCallback = options.get("onError");
			}
		}

		// Absolutely needs a required success callback method
		if (TextUtils.isEmpty(onSuccessCallback)) {
			// report error if available and stop
			if (!TextUtils.isEmpty(onErrorCallback)) {
				// Uses the same error code 100 that the sensor commands use for a missing success
				// callback, reported under the name "getBatteryInfo".
				triggerSensorError(onErrorCallback, "getBatteryInfo", "Battery state success callback is not defined.",
								100);
			}
			return;
		}

		// Any failure while reading the battery or building the message is only logged. onError is
		// not called from this point.
		try {
			BatteryStatus batteryStatus = parentPlugin.getToolBox().getBatteryStatus();
			// build callback message object
			String eventData = parentPlugin.getToolBox().createCallbackOnSuccess("getBatteryInfo", batteryStatus);
			if (!TextUtils.isEmpty(eventData)) {
				parentPlugin.getToolBox().injectJavaScript(onSuccessCallback.replace("%@",eventData));
			}
		} catch (Exception e) {
			Log.e("doGetBatteryState(): " + e.getMessage());
		}
	}

	/**
	 * Sets additional ad height (ad toolbar), that device doesn't recognize automatically.
	 */
	private void doSetAdHeight(HashMap<String, String> options) {
		try {
			if (parentPlugin.getToolBox() == null) {
				return;
			}
			// An empty map returns quietly. A non-empty map without "height" passes null on to
			// setAdHeight, and the value is forwarded as a raw string without parsing.
			if (options == null || options.isEmpty()) {
				return;
			}
			parentPlugin.getToolBox().setAdHeight(options.get("height"));
		} catch (Exception e) {
			Log.e("doSetAdHeight(): " + e.getMessage());
		}
	}

	/**
	 * Broadcast an action inside the app
	 */
	private void doBroadcast(HashMap<String, String> options) {
		try {
			if (parentPlugin.getToolBox() == null) {
				return;
			}
			if (options == null || options.isEmpty()) {
				return;
			}
			// The statement is URL-decoded as UTF-8 first: "a%20b" and "a+b" both become "a b". A
			// missing key or a malformed escape ends in the catch, and only a log line is written.
			String statement = URLDecoder.decode(options.get("statement"), "UTF-8");
			parentPlugin.getToolBox().broadcast(statement);
		} catch (Exception e) {
			Log.e("doBroadcast(): " + e.getMessage());
		}
	}

	// ########## SENSOR CONTROL ##########

	/**
	 * Triggers a callback method with an error object, so the related error method on JS side
	 * can process the error item.
	 */
	protected void triggerSensorError(String onError, String sensor, String errorMessage, int errorCode) {
		// Without an error template nothing is sent, so sensor failures stay silent when the page
		// gave no "onError".
		if (TextUtils.isEmpty(onError)) {
			return;
		}
		// Builds the error object from the sensor name, the message and the numeric code, then
		// substitutes it for every "%@" in the page's template, just as success data is
		// substituted.
		String errorData = parentPlugin.getToolBox().createCallbackOnError(sensor, errorMessage, errorCode);
		if (!TextUtils.isEmpty(errorData) && parentPlugin.getToolBox() != null) {
			parentPlugin.getToolBox().injectJavaScript(onError.replace("%@", errorData));
		}
	}

	/**
	 * Called from setViewable(false). It stops all ten listeners without checking which ones are
	 * running, so it can run on any hide or pause.
	 */
	private void stopSensorListeners() {
		try {
			if (parentPlugin.getToolBox() == null) {
				return;
			}
			parentPlugin.getToolBox().stopGeoLocation();
			parentPlugin.getToolBox().stopGyro();
			parentPlugin.getToolBox().stopAcceleration();
			parentPlugin.getToolBox().stopCompass();
			parentPlugin.getToolBox().stopLightSensor();
			parentPlugin.getToolBox().stopPressureSensor();
			parentPlugin.getToolBox().stopTemperatureSensor();
			parentPlugin.getToolBox().stopHumiditySensor();
			parentPlugin.getToolBox().stopStepCounterSensor();
			parentPlugin.getToolBox().stopProximitySensor();
		} catch (Exception e) {}
	}

	/**
	 * Each sensor command below follows one pattern. It needs "onSuccess", with "onError"
	 * optional, and registers a SensorResultHandler whose readings are injected through the
	 * success template. Failures report pairs of codes: a result of the wrong type gives 134 here,
	 * 144 for gyroscope, 124 compass, 154 light, 164 pressure, 194 temperature, 204 humidity, 174
	 * pedometer and 184 proximity. The code one higher is used when starting the sensor throws.
	 */
	private void doGetAcce(HashMap<String, String> options){

		String onSuccess = null, onError = null;
		if(options != null){
			if(options.containsKey("onSuccess")){
				onSuccess = options.get("onSuccess");
			}
			if(options.containsKey("onError")){
				onError = options.get("onError");
			}
		}

		// Absolutely needs a required success callback method
		if (TextUtils.isEmpty(onSuccess)) {
			// report error if available and stop
			if (!TextUtils.isEmpty(onError)) {
				// The error is sent only when the page supplied an "onError" template; otherwise
				// the request is dropped without any callback.
				triggerSensorError(onError, "getAcceleration", "Sensor's success callback is not defined.",
								100);
			}
			return;
		}

		try {
			// Final copies let the anonymous handler below capture the two templates.
			final String onSuccessCallback = onSuccess;
			final String onErrorCallback = onError;
			parentPlugin.getToolBox().startAcceleration(new SensorResultHandler() {

				@Override
				public void onSuccess(Object data) {
					try {
						// A result that is not an Acceleration throws ClassCastException here.
						// That exception, like any failure while building or injecting the data,
						// is reported with code 134.
						Acceleration acce = (Acceleration) data;
						String eventData = parentPlugin.getToolBox().createCallbackOnSuccess("getAcceleration", acce);
						if (!TextUtils.isEmpty(eventData)) {
							parentPlugin.getToolBox().injectJavaScript(onSuccessCallback.replace("%@",eventData));
						}
					} catch (Exception e) {
						// Calls this handler's own onError, so wrong-type results reach the page's
						// error template through triggerSensorError, exactly as sensor-side errors
						// do.
						onError("Result is not an Acceleration object.", 134);
					}
				}

				@Override
				public void onError(String error, int errorCode) {
					Log.l("AccelerationResultHandler.onError()");
					triggerSensorError(onErrorCallback, "getAcceleration", error, errorCode);
				}

			});
		} catch (Exception e) {
			// Covers failures thrown by startAcceleration itself, reported with code 135 and the
			// exception message.
			triggerSensorError(onError, "getAcceleration", "AccelerationResultHandler: " + e.getMessage(), 135);
		}
	}

	private void doStopAcce(){
		if(parentPlugin.getToolBox() != null){
			// Stops only the acceleration listener. Other running sensors are unaffected.
			parentPlugin.getToolBox().stopAcceleration();
		}
	}

	private void doGetGyro(HashMap<String, String> options){

		String onSuccess = null, onError = null;
		if(options != null){
			if(options.containsKey("onSuccess")){
				onSuccess = options.get("onSuccess");
			}
			if(options.containsKey("onError")){
				onError = options.get("onError");
			}
		}

		// Absolutely needs a required success callback method
		if (TextUtils.isEmpty(onSuccess)) {
			// report error if available and stop
			if (!TextUtils.isEmpty(onError)) {
				triggerSensorError(onError, "getGyroscope", "Sensor's success callback is not defined.",
								100);
			}
			return;
		}

		try {
			final String onSuccessCallback = onSuccess;
			final String onErrorCallback = onError;
			// Same flow as acceleration, with codes 144 for a result that is not a Gyro and 145
			// for a failed start.
			parentPlugin.getToolBox().startGyro(new SensorResultHandler() {

				@Override
				public void onSuccess(Object data) {
					try {
						Gyro gyro = (Gyro) data;
						String eventData = parentPlugin.getToolBox().createCallbackOnSuccess("getGyroscope", gyro);
						if (!TextUtils.isEmpty(eventData)) {
							parentPlugin.getToolBox().injectJavaScript(onSuccessCallback.replace("%@",eventData));
						}
					} catch (Exception e) {
						onError("Result is not a Gyro object.", 144);
					}
				}

				@Override
				public void onError(String error, int errorCode) {
					Log.l("GyroResultHandler.onError()");
					triggerSensorError(onErrorCallback, "getGyroscope", error, errorCode);
				}

			});
		} catch (Exception e) {
			triggerSensorError(onError, "getGyroscope", "GyroResultHandler: " + e.getMessage(), 145);
		}
	}

	private void doStopGyro(){
		if(parentPlugin.getToolBox() != null){
			parentPlugin.getToolBox().stopGyro();
		}
	}

	private void doGetCompass(HashMap<String, String> options){

		String onSuccess = null, onError = null;
		if(options != null){
			if(options.containsKey("onSuccess")){
				onSuccess = options.get("onSuccess");
			}
			if(options.containsKey("onError")){
				onError = options.get("onError");
			}
		}

		// Absolutely needs a required success callback method
		if (TextUtils.isEmpty(onSuccess)) {
			// report error if available and stop
			if (!TextUtils.isEmpty(onError)) {
				triggerSensorError(onError, "getCompass", "Sensor's success callback is not defined.", 100);
			}
			return;
		}

		try {
			final String onSuccessCallback = onSuccess;
			final String onErrorCallback = onError;
			// Same flow, with codes 124 for a result that is not a Compass and 125 for a failed
			// start.
			parentPlugin.getToolBox().startCompass(new SensorResultHandler() {

				@Override
				public void onSuccess(Object data) {
					try {
						Compass compass = (Compass) data;
						String eventData = parentPlugin.getToolBox().createCallbackOnSuccess("getCompass", compass);
						if (!TextUtils.isEmpty(eventData)) {
							parentPlugin.getToolBox().injectJavaScript(onSuccessCallback.replace("%@",eventData));
						}
					} catch (Exception e) {
						onError("Result is not a Compass object.", 124);
					}
				}

				@Override
				public void onError(String error, int errorCode) {
					Log.l("CompassResultHandler.onError()");
					triggerSensorError(onErrorCallback, "getCompass", error, errorCode);
				}

			});
		} catch (Exception e) {
			triggerSensorError(onError, "getCompass", "CompassResultHandler: " + e.getMessage(), 125);
		}
	}

	private void doStopCompass(){
		if(parentPlugin.getToolBox() != null){
			parentPlugin.getToolBox().stopCompass();
		}
	}

	private void doGetGeoLocation(HashMap<String, String> options){

		String onSuccess = null, onError = null;
		// The geolocation options arrive as one raw string under "options" and are parsed into a
		// map by the toolbox below.
		String raw_options = null;
		if(options != null){
			if(options.containsKey("onSuccess")){
				onSuccess = options.get("onSuccess");
			}
			if(options.containsKey("onError")){
				onError = options.get("onError");
			}
			if(options.containsKey("options")){
				raw_options = options.get("options");
			}
		}

		// Absolutely needs a required success callback method
		if (TextUtils.isEmpty(onSuccess)) {
			// report error if available and stop
			if (!TextUtils.isEmpty(onError)) {
				triggerSensorError(onError, "getGeoLocation", "GPS success callback is not defined.",
								100);
			}
			return;
		}
		try {
			final String onSuccessCallback = onSuccess;
			final String onErrorCallback = onError;
			// raw_options may still be null at this point. A JSONException from this try block is
			// reported with code 117, and any other exception with code 118.
			HashMap<String, String> parsed_options = parentPlugin.getToolBox().convertToOptionsList(raw_options);

			// default frequency, used when none or an out-of-range value is given
			int frequency = 0;

			// hight accuracy flag, default false in geolocation api
			Boolean highAccuracy = false;

			// default timeout 30 seconds
			int timeout = 30000;

			// default maximum age 18 seconds
			int maximumAge = 18000;
			// Each option is parsed in its own try, so one bad value keeps its default without
			// affecting the others. If parsed_options were null, each containsKey would throw
			// inside its own try, and all four defaults would apply.
			try {
				if(parsed_options.containsKey("frequency")){
					String raw_freq = parsed_options.get("frequency");
					int freq = Integer.parseInt(raw_freq);
					// Only 50..5000 inclusive is accepted: "1000" gives 1000, while "20", "6000"
					// or "abc" leave frequency at 0.
					if(freq >= 50 && freq <= 5000){
						frequency = freq;
					}
				}
			} catch (Exception e) {
				// ignore, use default value
			}
			try {
				if(parsed_options.containsKey("enableHighAccuracy")){
					String raw_highAccuracy = parsed_options.get("enableHighAccuracy");
					// Boolean.parseBoolean returns true only for "true" in any letter case, so
					// "yes" or "1" give false.
					highAccuracy = Boolean.parseBoolean(raw_highAccuracy);
				}
			} catch (Exception e) {
				//do nothing, default 'false' should be good
				highAccuracy = false;
			}
			try {
				if(parsed_options.containsKey("timeout")){
					String raw_timeout = parsed_options.get("timeout");
					// Any integer is taken as it is, with no range check, so "-1" or "0" reach
					// startGeoLocation unchanged.
					timeout = Integer.parseInt(raw_timeout);
				}
			} catch (Exception e) {
				//do nothing, default should be good
			}
			try {
				if(parsed_options.containsKey("maximumAge")){
					String raw_age = parsed_options.get("maximumAge");
					// Like timeout, any integer is accepted. A parse failure restores 18000.
					maximumAge = Integer.parseInt(raw_age);
				}
			} catch (Exception e) {
				//do nothing, default should be good
				maximumAge = 18000;
			}

			// Receives the resolved values. With no options at all, these are frequency 0,
			// highAccuracy false, timeout 30000 and maximumAge 18000.
			parentPlugin.getToolBox().startGeoLocation(frequency, highAccuracy, timeout, maximumAge, new SensorResultHandler() {

				@Override
				public void onSuccess(Object data) {
					try {
						GeoLocation gps = (GeoLocation) data;
						String eventData = parentPlugin.getToolBox().createCallbackOnSuccess("getGeoLocation", gps);
						if (!TextUtils.isEmpty(eventData)) {
							parentPlugin.getToolBox().injectJavaScript(onSuccessCallback.replace("%@",eventData));
						}
					} catch (Exception e) {
						// A result that is not a GeoLocation, or a failure while building or
						// injecting the data, is reported with code 113.
						onError("Result is not a GeoLocation object.", 113);
					}
				}

				@Override
				public void onError(String error, int errorCode) {
					Log.l("GeoLocationResultHandler.onError()");
					triggerSensorError(onErrorCallback, "getGeoLocation", error, errorCode);
				}
			});
		} catch (JSONException json) {
			triggerSensorError(onError, "getGeoLocation", "GeoLocationResultHandler: " + json.getMessage(), 117);
		} catch (Exception e) {
			triggerSensorError(onError, "getGeoLocation", "GeoLocationResultHandler: " + e.getMessage(), 118);
		}
	}

	private void doStopGeoLocation(){
		if(parentPlugin.getToolBox() != null){
			parentPlugin.getToolBox().stopGeoLocation();
		}
	}

	private void doGetLight(HashMap<String, String> options){

		String onSuccess = null, onError = null;
		if(options != null){
			if(options.containsKey("onSuccess")){
				onSuccess = options.get("onSuccess");
			}
			if(options.containsKey("onError")){
				onError = options.get("onError");
			}
		}

		// Absolutely needs a required success callback method
		if (TextUtils.isEmpty(onSuccess)) {
			// report error if available and stop
			if (!TextUtils.isEmpty(onError)) {
				triggerSensorError(onError, "getLight", "Sensor's success callback is not defined.",
								100);
			}
			return;
		}

		try {
			final String onSuccessCallback = onSuccess;
			final String onErrorCallback = onError;
			// Same flow, with codes 154 for a result that is not a Light and 155 for a failed
			// start.
			parentPlugin.getToolBox().startLightSensor(new SensorResultHandler() {

				@Override
				public void onSuccess(Object data) {
					try {
						Light light = (Light) data;
						String eventData = parentPlugin.getToolBox().createCallbackOnSuccess("getLight", light);
						if (!TextUtils.isEmpty(eventData)) {
							parentPlugin.getToolBox().injectJavaScript(onSuccessCallback.replace("%@",eventData));
						}
					} catch (Exception e) {
						onError("Result is not a Light object.", 154);
					}
				}

				@Override
				public void onError(String error, int errorCode) {
					Log.l("LightSensorResultHandler.onError()");
					triggerSensorError(onErrorCallback, "getLight", error, errorCode);
				}

			});
		} catch (Exception e) {
			triggerSensorError(onError, "getLight", "LightSensorResultHandler" + e.getMessage(), 155);
		}
	}

	private void doStopLightSensor(){
		if(parentPlugin.getToolBox() != null){
			parentPlugin.getToolBox().stopLightSensor();
		}
	}

	private void doGetPressure(HashMap<String, String> options){

		String onSuccess = null, onError = null;
		if(options != null){
			if(options.containsKey("onSuccess")){
				onSuccess = options.get("onSuccess");
			}
			if(options.containsKey("onError")){
				onError = options.get("onError");
			}
		}

		// Absolutely needs a required success callback method
		if (TextUtils.isEmpty(onSuccess)) {
			// report error if available and stop
			if (!TextUtils.isEmpty(onError)) {
				triggerSensorError(onError, "getPressure", "Sensor's success callback is not defined.", 100);
			}
			return;
		}

		try {
			final String onSuccessCallback = onSuccess;
			final String onErrorCallback = onError;
			// Same flow, with codes 164 for a result that is not a Pressure and 165 for a failed
			// start.
			parentPlugin.getToolBox().startPressureSensor(new SensorResultHandler() {

				@Override
				public void onSuccess(Object data) {
					try {
						Pressure pressure = (Pressure) data;
						String eventData = parentPlugin.getToolBox().createCallbackOnSuccess("getPressure", pressure);
						if (!TextUtils.isEmpty(eventData)) {
							parentPlugin.getToolBox().injectJavaScript(onSuccessCallback.replace("%@",eventData));
						}
					} catch (Exception e) {
						onError("Result is not a Pressure object.", 164);
					}
				}

				@Override
				public void onError(String error, int errorCode) {
					Log.l("PressureSensorResultHandler.onError()");
					triggerSensorError(onErrorCallback, "getPressure", error, errorCode);
				}

			});
		} catch (Exception e) {
			triggerSensorError(onError, "getPressure", "PressureSensorResultHandler:" + e.getMessage(), 165);
		}
	}

	private void doStopPressureSensor(){
		if(parentPlugin.getToolBox() != null){
			parentPlugin.getToolBox().stopPressureSensor();
		}
	}
	private void doGetTemperature(HashMap<String, String> options){

		String onSuccess = null, onError = null;
		if(options != null){
			if(options.containsKey("onSuccess")){
				onSuccess = options.get("onSuccess");
			}
			if(options.containsKey("onError")){
				onError = options.get("onError");
			}
		}

		// Absolutely needs a required success callback method
		if (TextUtils.isEmpty(onSuccess)) {
			// report error if available and stop
			if (!TextUtils.isEmpty(onError)) {
				triggerSensorError(onError, "getTemperature", "Sensor's success callback is not defined.", 100);
			}
			return;
		}

		try {
			final String onSuccessCallback = onSuccess;
			final String onErrorCallback = onError;
			// Same flow, with codes 194 for a result that is not a Temperature and 195 for a
			// failed start.
			parentPlugin.getToolBox().startTemperatureSensor(new SensorResultHandler() {

				@Override
				public void onSuccess(Object data) {
					try {
						Temperature temperature = (Temperature) data;
						String eventData = parentPlugin.getToolBox().createCallbackOnSuccess("getTemperature", temperature);
						if (!TextUtils.isEmpty(eventData)) {
							parentPlugin.getToolBox().injectJavaScript(onSuccessCallback.replace("%@",eventData));
						}
					} catch (Exception e) {
						onError("Result is not a Temperature object.", 194);
					}
				}

				@Override
				public void onError(String error, int errorCode) {
					Log.l("TemperatureSensorResultHandler.onError()");
					triggerSensorError(onErrorCallback, "getTemperature", error, errorCode);
				}

			});
		} catch (Exception e) {
			triggerSensorError(onError, "getTemperature", "TemperatureSensorResultHandler:" + e.getMessage(), 195);
		}
	}

	private void doStopTemperatureSensor(){
		if(parentPlugin.getToolBox() != null){
			parentPlugin.getToolBox().stopTemperatureSensor();
		}
	}
	private void doGetHumidity(HashMap<String, String> options){

		String onSuccess = null, onError = null;
		if(options != null){
			if(options.containsKey("onSuccess")){
				onSuccess = options.get("onSuccess");
			}
			if(options.containsKey("onError")){
				onError = options.get("onError");
			}
		}

		// Absolutely needs a required success callback method
		if (TextUtils.isEmpty(onSuccess)) {
			// report error if available and stop
			if (!TextUtils.isEmpty(onError)) {
				triggerSensorError(onError, "getHumidity", "Sensor's success callback is not defined.", 100);
			}
			return;
		}

		try {
			final String onSuccessCallback = onSuccess;
			final String onErrorCallback = onError;
			// Same flow, with codes 204 for a result that is not a Humidity and 205 for a failed
			// start.
			parentPlugin.getToolBox().startHumiditySensor(new SensorResultHandler() {

				@Override
				public void onSuccess(Object data) {
					try {
						Humidity humidity = (Humidity) data;
						String eventData = parentPlugin.getToolBox().createCallbackOnSuccess("getHumidity", humidity);
						if (!TextUtils.isEmpty(eventData)) {
							parentPlugin.getToolBox().injectJavaScript(onSuccessCallback.replace("%@",eventData));
						}
					} catch (Exception e) {
						onError("Result is not a Humidity object.", 204);
					}
				}

				@Override
				public void onError(String error, int errorCode) {
					Log.l("HumiditySensorResultHandler.onError()");
					triggerSensorError(onErrorCallback, "getHumidity", error, errorCode);
				}

			});
		} catch (Exception e) {
			triggerSensorError(onError, "getHumidity", "HumiditySensorResultHandler:" + e.getMessage(), 205);
		}
	}

	private void doStopHumiditySensor(){
		if(parentPlugin.getToolBox() != null){
			parentPlugin.getToolBox().stopHumiditySensor();
		}
	}

	private void doGetStepCounter(HashMap<String, String> options){

		String onSuccess = null, onError = null;
		if(options != null){
			if(options.containsKey("onSuccess")){
				onSuccess = options.get("onSuccess");
			}
			if(options.containsKey("onError")){
				onError = options.get("onError");
			}
		}

		// Absolutely needs a required success callback method
		if (TextUtils.isEmpty(onSuccess)) {
			// report error if available and stop
			if (!TextUtils.isEmpty(onError)) {
				triggerSensorError(onError, "getPedometer", "Sensor's success callback is not defined.", 100);
			}
			return;
		}

		try {
			final String onSuccessCallback = onSuccess;
			final String onErrorCallback = onError;
			// The step counter is exposed to the page as "getPedometer". Codes are 174 for a
			// result that is not a Pedometer, and 175 for a failed start.
			parentPlugin.getToolBox().startStepCounterSensor(new SensorResultHandler() {

				@Override
				public void onSuccess(Object data) {
					try {
						Pedometer pedometer = (Pedometer) data;
						String eventData = parentPlugin.getToolBox().createCallbackOnSuccess("getPedometer", pedometer);
						if (!TextUtils.isEmpty(eventData)) {
							parentPlugin.getToolBox().injectJavaScript(onSuccessCallback.replace("%@",eventData));
						}
					} catch (Exception e) {
						onError("Result is not a Pedometer object.", 174);
					}
				}

				@Override
				public void onError(String error, int errorCode) {
					Log.l("StepCounterSensorResultHandler.onError()");
					triggerSensorError(onErrorCallback, "getPedometer", error, errorCode);
				}

			});
		} catch (Exception e) {
			// Here the raw exception message is sent with no handler-name prefix.
			triggerSensorError(onError, "getPedometer", e.getMessage(), 175);
		}
	}

	private void doStopStepCounterSensor(){
		if(parentPlugin.getToolBox() != null){
			parentPlugin.getToolBox().stopStepCounterSensor();
		}
	}

	private void doGetProximity(HashMap<String, String> options){

		String onSuccess = null, onError = null;
		if(options != null){
			if(options.containsKey("onSuccess")){
				onSuccess = options.get("onSuccess");
			}
			if(options.containsKey("onError")){
				onError = options.get("onError");
			}
		}

		// Absolutely needs a required success callback method
		if (TextUtils.isEmpty(onSuccess)) {
			// report error if available and stop
			if (!TextUtils.isEmpty(onError)) {
				triggerSensorError(onError, "getProximity", "Sensor's success callback is not defined.", 100);
			}
			return;
		}

		try {
			final String onSuccessCallback = onSuccess;
			final String onErrorCallback = onError;
			// Same flow, with codes 184 for a result that is not a Proximity and 185 for a failed
			// start.
			parentPlugin.getToolBox().startProximitySensor(new SensorResultHandler() {

				@Override
				public void onSuccess(Object data) {
					try {
						Proximity proximity = (Proximity) data;
						String eventData = parentPlugin.getToolBox().createCallbackOnSuccess("getProximity", proximity);
						if (!TextUtils.isEmpty(eventData)) {
							parentPlugin.getToolBox().injectJavaScript(onSuccessCallback.replace("%@",eventData));
						}
					} catch (Exception e) {
						onError("Result is not a Proximity object.", 184);
					}
				}

				@Override
				public void onError(String error, int errorCode) {
					Log.l("ProximitySensorResultHandler.onError()");
					triggerSensorError(onErrorCallback, "getProximity", error, errorCode);
				}

			});
		} catch (Exception e) {
			// Like the pedometer, the start failure sends only the raw exception message, with
			// code 185.
			triggerSensorError(onError, "getProximity", e.getMessage(), 185);
		}
	}

	private void doStopProximitySensor(){
		if(parentPlugin.getToolBox() != null){
			parentPlugin.getToolBox().stopProximitySensor();
		}
	}
	/**
	 * This method makes ad visible and invisible
	 */
	protected void setViewable(boolean isViewable, String reason){
		if(parentPlugin.getToolBox() == null){
			Log.e("setViewable: Tool box cannot be NULL.");
			return;
		}

		// Sensor listeners are stopped on every hide, before "invisible" is fired. Showing the ad
		// again does not restart them.
		if (!isViewable) stopSensorListeners();
		String visibility = (isViewable == true) ? "visible" : "invisible";
		// Produces "ADvantage_fireEvent('visible');" or "ADvantage_fireEvent('invisible');". These
		// are the same event calls that init, the state and activity callbacks, and doOpen rely
		// on.
		String setViewable = String.format("ADvantage_fireEvent('%s');", visibility);
		if (!TextUtils.isEmpty(setViewable)) {
			parentPlugin.getToolBox().injectJavaScript(setViewable);
		}

		// reason appears only in this log line, for example "onPause()> invisible", and does not
		// change behaviour.
		Log.l("ADvantagePlugin.setViewable()>" + reason + "> " + visibility);
	}
}
