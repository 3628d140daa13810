/*
 * Wraps the single Core given to the constructor and forwards each request to it or to its helper.
 * This gives one entry point for ad state, expand, resize and orientation properties, size and
 * position queries, device actions such as contacts, calendar, SMS and pictures, and starting and
 * stopping sensors. Most methods first check the core reference; when it is null they log a
 * warning and return a neutral value such as false, null, an empty model object, a fixed enum
 * constant or -2 instead of throwing. Size and position queries divide pixel values by getDensity
 * unless PX is requested, so compared results must use the same measure. The only state is the
 * core reference, no call order is enforced here, and each sensor start has a matching stop
 * method.
 */
package com.galvovik.advantage;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.galvovik.advantage.controller.resulthandler.SensorResultHandler;
import com.galvovik.advantage.models.BatteryStatus;
import com.galvovik.advantage.models.CalendarEvent;
import com.galvovik.advantage.models.ExpandProperties;
import com.galvovik.advantage.models.OrientationProperties;
import com.galvovik.advantage.models.ResizeProperties;
import com.galvovik.advantage.models.Size;
import com.galvovik.advantage.util.ENUM;
import com.galvovik.advantage.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared SDK functionality, delegating to the {@link Core} object.
 */
public class SharedFunctionality {
	/**
	 * Set only by the constructor and never reassigned in this class, so a null passed in makes
	 * every core-dependent method fall back to its logged default for the object's whole life.
	 */
	private Core core = null;

	/**
	 * Toast text shown by adaddcontact only when the helper reports that the contact was added.
	 */
	public static final String MESSAGE_CONTACT_ADDED = "Contact added...";

	/**
	 * Accepts null without complaint; the checks inside each method, not this constructor, decide
	 * what happens without a core.
	 */
	public SharedFunctionality(Core core) {
		this.core = core;
	}

	/**
	 * The script string is forwarded unchanged; with no core it is dropped after a warning.
	 */
	public void injectJavaScript(String js)
	{
		if(core != null)
			core.injectJavaScript(js);
		else
			Log.w("injectJavaScript(): Couldn't instantiate the Core object!");
	}

	/**
	 * Show a toast. There is no check for a successful display.
	 *
	 * @param message
	 */
	public void showToast(String message) {
		// The toast needs the core's context, so without a core nothing is shown, yet the message
		// is still logged below, which leaves the log as the only trace in that case.
		if(core != null)
			Toast.makeText(core.getContext(), message, Toast.LENGTH_SHORT).show();

		Log.d("TOASTED MESSAGE: " + message);
	}

	/**
	 * Dialog results arrive later through the callback handler, not as a return value; with no
	 * core the handler is never passed on, so none of its methods run.
	 */
	public void showDialog(String template, String title, String message, DialogCallbackHandler dialogCallbackHandler)
	{
		if(core != null)
			core.showDialog(template, title, message, dialogCallbackHandler);
		else
			Log.w("showDialog(): Couldn't instantiate the Core object!");
	}
	
	/**
	 * Close an ad container
	 */
	public void adclose() {
		// Calls close with a null argument; what that selects is decided by the core.
		if(core != null)
			core.close(null);
		else
			Log.w("adclose(): Couldn't instantiate the Core object!");
	}

	/**
	 * Open a browser.
	 *
	 * @param url
	 */
	public void adopenbrowser(String url) {
		if(core != null)
			core.openBrowser(url);
		else
			Log.w("adopenbrowser(): Couldn't instantiate the Core object!");
	}

	/**
	 * Open the Play Store.
	 *
	 * @param appId
	 */
	public void adappstore(String appId) {
		// Store and map launches go through the core's helper; only the core reference is checked
		// before the call.
		if(core != null)
			core.getHelper().openPlayStore(appId);
		else
			Log.w("adappstore(): Couldn't instantiate the Core object!");
	}

	/**
	 * Open Google Maps to a particular address.
	 *
	 * @param address
	 * @param locationPrefix
	 */
	public void admaps(String address, String locationPrefix) {
		if(core != null)
			core.getHelper().openGoogleMaps(address, locationPrefix);
		else
			Log.w("admaps(): Couldn't instantiate the Core object!");
	}

	/**
	 * Open Google Maps to a particular address.
	 *
	 * @param address
	 */
	public void admaps(String address) {
		if(core != null)
			core.getHelper().openGoogleMaps(address);
		else
			Log.w("admaps(): Couldn't instantiate the Core object!");
	}

	/**
	 * Add a Contact.
	 *
	 * @param firstName
	 * @param phone
	 * @param email
	 * @param company
	 * @param jobtitle
	 * @return boolean indicating success of method
	 */
	public boolean adaddcontact(String firstName, String phone, String email, String company, String jobtitle) {
		// Stays false unless the helper call returns true, so a missing core, a denied permission
		// or any other exception all yield false.
		boolean bool = false;

		if(core == null)
			Log.w("adaddcontact(): Couldn't instantiate the Core object!");
		else
		{
			// SecurityException must be caught before the general Exception because a subclass
			// catch has to precede its superclass; it keeps a permission failure apart from other
			// failures in the log.
			try
			{
				bool = core.getHelper().addContact(firstName, phone, email, company, jobtitle);
			}
			catch (SecurityException e)
			{
				Log.e("addContact(): adding contact not permitted. SecurityException=" + e.getMessage());
			}
			catch (Exception e)
			{
				Log.e("addContact(): could not add contact. Exception=" + e.getMessage());
			}
		}

		// The toast follows only a reported success; a helper returning false produces neither a
		// toast nor an exception.
		if (bool)
		{
			showToast(MESSAGE_CONTACT_ADDED);
		}

		return bool;
	}

	/**
	 * Add a Calendar event.
	 *
	 * @param calEvent
	 * @return boolean indicating success of method
	 */
	public boolean adaddcalendar(CalendarEvent calEvent) {
		if(core == null)
		{
			Log.w("adaddcalendar(): Couldn't instantiate the Core object!");
			return false;
		}

		// Any exception from the helper is swallowed and turned into false without logging, so
		// callers cannot tell a thrown failure from a plain false result.
		try
		{
			return core.getHelper().addCalendarEvent(calEvent);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Send an SMS.
	 *
	 * @param destination
	 * @param message
	 * @return boolean indicating success of method
	 */
	public boolean adsms(String destination, String message) {
		if(core == null)
		{
			Log.w("adsms(): Couldn't instantiate the Core object!");
			return false;
		}

		try
		{
			core.getHelper().sendSms(destination, message);
			// True here means only that sendSms returned without throwing; nothing in this method
			// checks delivery.
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Play video.
	 *
	 * @param videoURL
     */
	public void playVideo(String videoURL)
	{
		if(core != null)
			core.playVideo(videoURL);
		else
			Log.w("playVideo(): Couldn't instantiate the Core object!");
	}

	/**
	 * Get the Connection Type.
	 *
	 * @return string indicating the connection type.
     */
	public String getConnectionType()
	{
		if(core != null)
			return core.getHelper().getConnectionType();
		else
		{
			Log.w("getConnectionType(): Couldn't instantiate the Core object!");
			// The fallback is the UNKNOWN constant's name as a string, so callers compare against
			// enum names rather than the enum itself.
			return ENUM.ConnectionType.UNKNOWN.name();
		}
	}
	
	/**
	 * Get the Rotation.
	 *
	 * @return int indicating the rotation.
     */
	public int getRotation()
	{
		if(core != null)
			return core.getHelper().getRotation();
		else
		{
			Log.w("getRotation(): Couldn't instantiate the Core object!");
			// TODO: Check this return value
			return 0;
		}
	}
  
	/**
	 * Gets the current orientation of device.
	 *
	 * @return Android current orientation, or -2 if unavailable
	 */
	public int getCurrentOrientation()
	{
		// An activity is also required, since orientation is read from the activity's resource
		// configuration; a core without an activity gets the same warning and -2.
		if(core != null && core.getActivity() != null)
			return core.getActivity().getResources().getConfiguration().orientation;
		else
		{
			Log.w("getCurrentOrientation(): Couldn't instantiate the Core object!");
			return -2;
		}
	}

	/**
	 * @return string representation of the current sdk version.
	 */
	public String getVersion()
	{
		// Without a core a fixed string is returned and no warning is logged, unlike the other
		// getters; with a core the static helper is called with null.
		if(core != null)
			return Helper.getVersion(null);
		else
			return "2.x";
	}

	/**
	 * @return the build date of the current sdk.
	 */
	public String getBuildDate()
	{
		if(core != null)
			return core.getHelper().getBuildDate();
		else
		{
			Log.w("getBuildDate(): Couldn't instantiate the Core object!");
			return "";
		}
	}

	/**
	 * sets the current state of the ad.
	 *
	 * {@code}ENUM.STATES{@code} ex. default, expanded, hidden and resized.
	 *
	 * @param state current state of the MRAID Ad.
	 */
	public void setState(ENUM.STATES state)
	{
		if(core != null)
			core.setState(state);
		else
			Log.w("setState(): Couldn't instantiate the Core object!");
	}

	/**
	 * @return the current state of the ad.
	 *
	 * {@code}ENUM.STATES{@code}
	 */
	public ENUM.STATES getState()
	{
		if (core != null)
			return core.getState();
		else
		{
			Log.w("getState(): Couldn't instantiate the Core object!");
			// Without a core the state reads as ERROR rather than any of the normal display
			// states.
			return ENUM.STATES.ERROR;
		}
	}

	/**
	 * {@code}ENUM.AD_TYPES{@code}
	 *
	 * @return the current ad type of the ad.
	 */
	public ENUM.AD_TYPES getAdType()
	{
		if(core != null)
			return core.getAdType();
		else
		{
			Log.w("getAdType(): Couldn't instantiate the Core object!");
			return ENUM.AD_TYPES.NONE;
		}
	}

	/**
	 * @return the current placement type of the ad.
	 *
	 * {@code}ENUM.PLACEMENT{@code} inline or interstitial.
	 */
	public ENUM.PLACEMENT_TYPES getPlacementType()
	{
		if(core != null)
			return core.getPlacementType();
		else
		{
			Log.w("getPlacementType(): Couldn't instantiate the Core object!");
			return ENUM.PLACEMENT_TYPES.INLINE;
		}
	}

	/**
	 * Set expand properties by passing in a {@link ExpandProperties} object.
	 */
	public void setExpandProperties(ExpandProperties properties)
	{
		if(core != null)
			core.setExpandProperties(properties);
		else
			Log.w("setExpandProperties(): Couldn't instantiate the Core object!");
	}

	/**
	 * Gets the expand properties.
	 *
	 * @return ExpandProperties object.
	 */
	public ExpandProperties getExpandProperties()
	{
		if(core != null)
			return core.getExpandProperties();
		else
		{
			Log.w("getExpandProperties(): Couldn't instantiate the Core object!");
			// Fresh default objects are returned on these fallback paths, so callers can read them
			// without a null check, but changes made to them reach no core.
			return new ExpandProperties();
		}
	}

	/**
	 * Sets {@link ResizeProperties}
	 */
	public void setResizeProperties(ResizeProperties properties)
	{
		if(core != null)
			core.setResizeProperties(properties);
		else
			Log.w("setResizeProperties(): Couldn't instantiate the Core object!");
	}

	/**
	 * @return ResizeProperties object.
	 */
	public ResizeProperties getResizeProperties()
	{
		if(core != null)
			return core.getResizeProperties();
		else
		{
			Log.w("getResizeProperties(): Couldn't instantiate the Core object!");
			return new ResizeProperties();
		}
	}

	/**
	 * Handle cases when resize height or width are greater than current window size.
	 *
	 * @param properties
	 * @return ResizeProperties object w/ handled properties so that the webview is resized and viewable.
	 */
	public ResizeProperties handleResizeOffScreen(ResizeProperties properties)
	{
		// Bounds come from the screen size in pixels, so the properties must already be in pixels
		// for these comparisons to hold; the passed object is changed in place and the same object
		// is returned.
		Size maxWindoSize = getScreenSize(ENUM.SIZE_MEASURES.PX);

		// Sizes are clamped first so the offset steps below work with a width and height that fit;
		// e.g. screen 1080 wide, width 1200, offsetX 100: width becomes 1080, then 100 + 1080
		// exceeds 1080 and offsetX becomes 0.
		if (properties.width > maxWindoSize.width)
		{
			properties.width = maxWindoSize.width;
		}

		if(properties.height > maxWindoSize.height)
		{
			properties.height = maxWindoSize.height;
		}

		// The shift reduces to offsetX = screenWidth - width, pinning the right edge to the screen
		// edge; e.g. screen 1080, width 500, offsetX 700: 1200 exceeds 1080, so offsetX becomes
		// 700 - 120 = 580.
		if(properties.offsetX + properties.width > maxWindoSize.width)
		{
			properties.offsetX = properties.offsetX - (properties.offsetX + properties.width - maxWindoSize.width);
		}

		if(properties.offsetY + properties.height > maxWindoSize.height)
		{
			// Same rule vertically: offsetY becomes screenHeight - height whenever the bottom edge
			// would pass the screen; offsets already in range, including negative ones, are left
			// as they are.
			properties.offsetY = properties.offsetY - (properties.offsetY + properties.height - maxWindoSize.height);
		}

		return properties;
	}

	/**
	 * Sets Orientation Properties.
	 *
	 * @param properties {@link OrientationProperties} object
	 */
	public void setOrientationProperties(OrientationProperties properties)
	{
		if(core != null)
			core.setOrientationProperties(properties);
		else
			Log.w("setOrientationProperties(): Couldn't instantiate the Core object!");
	}

	/**
	 * @return OrientationProperties object.
	 */
	public OrientationProperties getOrientationProperties()
	{
		if(core != null)
			return core.getOrientationProperties();
		else
		{
			Log.w("getOrientationProperties(): Couldn't instantiate the Core object!");
			return new OrientationProperties();
		}
	}

	/**
	 * Set the orientation as returned by Android.
	 *
	 * @param activityOrientation
	 */
	public void SetRequestedOrientation(int activityOrientation)
	{
		// The int is forwarded unchanged, so the caller must supply the Android orientation
		// constant itself.
		if(core != null)
			core.setRequestedOrientation(activityOrientation);
		else
			Log.w("SetRequestedOrientation(): Couldn't instantiate the Core object!");
	}

	/**
	 * Get the current orientation as returned by Android.
	 *
	 * @return the requested orientation, or -2 if unavailable
	 */
	public int getCurrentRequestedOrientation()
	{
		if(core != null)
			return core.getRequestedOrientation();
		else
		{
			Log.w("getCurrentRequestedOrientation(): Couldn't instantiate the Core object!");
			return -2;
		}
	}

	/**
	 * If set to true, hide the close area supplied by the MRAID API if use custom close
	 * is available. This should be triggered using the call
	 * {@code useCustomClose(boolean useCustomClose)}.
	 *
	 * @param useCustomClose
	 */
	public void useCustomClose(boolean useCustomClose)
	{
		if(core != null)
			core.setUseCustomClose(useCustomClose);
		else
			Log.w("useCustomClose(): Couldn't instantiate the Core object!");
	}

	public void showCloseArea()
	{
		// The close area is fetched from the core on each call, so show and hide act on whatever
		// close area the core holds at that moment.
		if(core != null)
			core.getCloseArea().showCloseArea();
		else
			Log.w("showCloseArea(): Couldn't instantiate the Core object!");
	}

	public void hideCloseArea()
	{
		if(core != null)
			core.getCloseArea().hideCloseArea();
		else
			Log.w("hideCloseArea(): Couldn't instantiate the Core object!");
	}

	public void expand()
	{
		if(core != null)
			core.expand();
		else
			Log.w("expand(): Couldn't instantiate the Core object!");
	}

	public void expand(String url)
	{
		if(core != null)
			core.expand(url);
		else
			Log.w("expand(): Couldn't instantiate the Core object!");
	}

	public void resize()
	{
		if(core != null)
			core.resize();
		else
			Log.w("resize(): Couldn't instantiate the Core object!");
	}

	/**
	 * The coordinates are passed through without any density conversion.
	 */
	public void updateExpandedViewPosition(int x, int y)
	{
		if (core != null)
			core.updateExpandedViewPosition(x, y);
		else
			Log.w("updateExpandedViewPosition(): Couldn't instantiate the Core object!");
	}

	/**
	 * Get the size of the entire screen.
	 *
	 * {@link ENUM}.SIZE_MEASURES
	 *
	 * @return Size object consisting of width and height.
	 */
	public Size getMaxScreenSize(ENUM.SIZE_MEASURES sizeMeasure)
	{
		// Starts as an empty Size so the no-core path returns an object rather than null; with a
		// core it is replaced by the helper's result, and the helper also receives the core's
		// activity.
		Size size = new Size();

		if(core != null)
			size = core.getHelper().getMaxScreenSize(sizeMeasure, core.getActivity());
		else
			Log.w("getMaxScreenSize(): Couldn't instantiate the Core object!");

		return size;
	}

	/**
	 * Get the size of the screen for the device's default screen.
	 *
	 * @return Size object consisting of width and height.
	 */
	public Size getScreenSize(ENUM.SIZE_MEASURES sizeMeasure)
	{
		// Unlike getMaxScreenSize, this helper call is not given an activity.
		if(core != null)
			return core.getHelper().getScreenSize(sizeMeasure);
		else
		{
			Log.w("getScreenSize(): Couldn't instantiate the Core object!");
			return new Size();
		}
	}

	/**
	 * Get the device's density.
	 *
	 * @return the density, or 1 if unavailable
	 */
	public float getDensity()
	{
		if(core != null)
			return core.getHelper().getDensity();
		else
		{
			Log.w("getDensity(): Couldn't instantiate the Core object!");
			// A fallback of 1 makes any division by the density leave pixel values unchanged.
			return 1;
		}
	}

	/**
	 * Get the current size the ad view.
	 */
	public Size getContainerSize(ENUM.SIZE_MEASURES sizeMeasure)
	{
		if(core != null)
		{
			float density = 1;

			// Density stays 1 for PX, so pixel values pass through; for other measures width and
			// height are divided by density and truncated, e.g. 721 px at density 2.0 gives 360.
			if (sizeMeasure != ENUM.SIZE_MEASURES.PX)
				density = getDensity();

			return new Size((int) (core.getWidth() / density),
				(int) (core.getHeight() / density));
		}
		else
		{
			Log.w("getContainerSize(): Couldn't instantiate the Core object!");
			return new Size();
		}
	}

	/**
	 * Get the current position of the ad view.
	 */
	public Point getCurrentAdViewPoint(ENUM.SIZE_MEASURES sizeMeasure)
	{
		if(core != null)
		{
			// getLocationInWindow fills index 0 with x and index 1 with y, measured relative to
			// the window rather than the screen.
			int[] location = new int[2];

			float density = 1;

			if (sizeMeasure != ENUM.SIZE_MEASURES.PX)
				density = getDensity();

			// Uses the active WebView rather than the container itself.
			core.getActiveWebView().getLocationInWindow(location);

			return new Point((int) ((location[0]) / (density)), (int) ((location[1]) / (density)));
		}
		else
		{
			Log.w("getCurrentAdViewPoint(): Couldn't instantiate the Core object!");
			return new Point();
		}
	}

	/**
	 * Get the default position of the ad view.
	 */
	public Point getDefaultContainerPoint(ENUM.SIZE_MEASURES sizeMeasure)
	{
		if(core != null)
		{
			int[] location = new int[2];

			float density = 1;

			if (sizeMeasure != ENUM.SIZE_MEASURES.PX)
				density = getDensity();

			// Reads the core's own window location, whereas getCurrentAdViewPoint reads the active
			// WebView's.
			core.getLocationInWindow(location);

			return new Point((int) ((location[0]) / (density)), (int) ((location[1]) / (density)));
		}
		else
		{
			Log.w("getDefaultContainerPoint(): Couldn't instantiate the Core object!");
			return new Point();
		}
	}

	/**
	 * Get the current size of the WebView.
	 */
	public Size getAdWebViewSize(ENUM.SIZE_MEASURES sizeMeasure)
	{
		if(core != null)
		{
			// Unit conversion is left to the core, which receives the measure directly.
			return core.getActiveAdWebViewSize(sizeMeasure);
		}
		else
		{
			Log.w("getAdWebViewSize(): Couldn't instantiate the Core object!");
			return new Size();
		}
	}

	/**
	 * Get the current position of the WebView.
	 * Returns the point of the top of the webview.
	 */
	public Point getCurrentAdWebViewPoint(ENUM.SIZE_MEASURES sizeMeasure)
	{
		if(core != null)
		{
			float density = 1;

			if (sizeMeasure != ENUM.SIZE_MEASURES.PX)
				density = getDensity();

			// getLeft and getTop are relative to the view's parent, not the window, so these
			// points are not comparable with the window-based points above.
			return new Point((int) (core.getActiveWebView().getLeft() / (density)),
				(int) (core.getActiveWebView().getTop() / (density)));
		}
		else
		{
			Log.w("getCurrentAdWebViewPoint(): Couldn't instantiate the Core object!");
			return new Point();
		}
	}

	/**
	 * Get the default position of the WebView.
	 * Returns the point of the top of the webview.
	 */
	public Point getDefaultAdWebViewPoint(ENUM.SIZE_MEASURES sizeMeasure)
	{
		if(core != null)
		{
			float density = 1;

			if (sizeMeasure != ENUM.SIZE_MEASURES.PX)
				density = getDensity();

			// Same parent-relative reading, but taken from getAdWebView instead of
			// getActiveWebView.
			return new Point((int) (core.getAdWebView().getLeft() / (density)),
				(int) (core.getAdWebView().getTop() / (density)));
		}
		else
		{
			Log.w("getDefaultAdWebViewPoint(): Couldn't instantiate the Core object!");
			return new Point();
		}
	}

	public boolean isAdWebViewVisible()
	{
		if(core != null)
		{
			// Only View.VISIBLE counts; INVISIBLE and GONE both give false, and a missing core
			// gives false after a warning.
			if(core.getAdWebView().getVisibility() == View.VISIBLE)
			{
				return true;
			}
		}
		else
			Log.w("isAdWebViewVisible(): Couldn't instantiate the Core object!");

		return false;
	}

	public boolean isViewable()
	{
		if(core != null)
		{
			// Checks the core's own visibility flag, not the WebView's; position on screen and
			// size are not examined.
			if(core.getVisibility() == View.VISIBLE)
				return true;
		}
		else
		{
			Log.w("isViewable(): Couldn't instantiate the Core object!");
		}

		return false;
	}

	public PermittedAndSupportedFeatures getPermittedAndSupportedFeatures()
	{
		if(core != null)
			return core.getHelper().getPermittedAndSupportedFeatures();
		else
		{
			Log.w("getPermittedAndSupportedFeatures(): Couldn't instantiate the Core object!");
			// Null on this fallback path, unlike the sibling getters that return empty objects, so
			// callers must check for null.
			return null;
		}
	}

	public void storePicture(final String uri)
	{
		if(core == null)
		{
			Log.w("Couldn't instantiate the Core object!");
			return;
		}

		// TextUtils.isEmpty treats null and empty alike, so neither opens a dialog; both only log
		// an error.
		if (!TextUtils.isEmpty(uri))
		{
			String message = "Do you want to store this picture to local photo gallery? \r\n\r\nURI: " + uri;

			// The method returns as soon as the dialog is requested; storing happens later and
			// only in onPositive, so the outcome is known only from the log.
			showDialog("posneg", "Store Picture", message, new DialogCallbackHandler() {

				private static final long serialVersionUID = 1L;

                @Override
                public void onPositive() {
                    Log.l("storePicture(): onPositive()");

                    // Reads the core field when the user answers; it was non-null when the dialog
                    // was requested and nothing in this class reassigns it.
                    if (core.getHelper().storePicture(uri)) {
                        Log.i("storePicture(): picture stored. uri=" + uri);
                    } else {
                        Log.e("storePicture(): could not store picture. uri=" + uri);
                    }
                }

                @Override
                public void onNegative() {
                    Log.l("storePicture(): onNegative()");
                    Log.i("storePicture(): picture not stored due to user action. uri=" + uri);
                }

                @Override
                public void onNeutral() {
                    // A neutral answer stores nothing and only logs.
                    Log.l("storePicture(): onNeutral()");
                }
            });
        } else
        {
            Log.e("storePicture(): invalid picture uri.");
        }
	}

	public void startParallax()
	{
		if(core != null)
			core.startParallax();
		else
			Log.w("startParallax(): Couldn't instantiate the Core object!");
	}

	public void stopParallax()
	{
		if(core != null)
			core.stopParallax();
		else
			Log.w("stopParallax(): Couldn't instantiate the Core object!");
	}

	public void setAdHeight(String height)
	{
		try
		{
			// Empty input and a missing core both return silently, without the warning other
			// methods log.
			if(TextUtils.isEmpty(height))
				return;

			if(core == null)
				return;

			// Integer.parseInt accepts only a plain integer, e.g. "250" sets 250 while "250px"
			// throws NumberFormatException, which the catch below logs.
			core.setHeight(Integer.parseInt(height));
		}
		catch (Exception ex)
		{
			Log.e("setAdHeight(): " + ex.getMessage());
		}
	}

	public void broadcast(String message)
	{
		try
		{
			if(TextUtils.isEmpty(message))
				return;

			if(core == null)
				return;

			// The message is passed unchanged once it is non-empty and a core exists; exceptions
			// from the core are logged here, not rethrown.
			core.broadcast(message);
		}
		catch (Exception ex)
		{
			Log.e("broadcast(): " + ex.getMessage());
		}
	}


	public HashMap<String, String> getHashMapFromPropertiesString(String properties)
	{
		if(core != null)
			return core.getHelper().getHashMapFromPropertiesString(properties);
		else
		{
			Log.w("getHashMapFromPropertiesString(): Couldn't instantiate the Core object!");
			return new HashMap<String, String>();
		}
	}

	public String createCallbackOnSuccess(String callbackId, Object data)
	{
		if(core != null)
			return core.getHelper().createCallbackOnSuccess(callbackId, data);
		else
		{
			Log.w("createCallbackOnSuccess(): Couldn't instantiate the Core object!");
			// Null on the fallback path, so callers must check before using the result.
			return null;
		}
	}

	public String createCallbackOnError(String callbackId, String message, int errorCode)
	{
		// The helper takes errorCode before message, the reverse of this method's parameter order,
		// so the arguments must be kept in this order whenever either signature changes.
		if(core != null)
			return core.getHelper().createCallbackOnError(callbackId, errorCode, message);
		else
		{
			Log.w("createCallbackOnError(): Couldn't instantiate the Core object!");
			return null;
		}
	}

	public HashMap<String, String> convertToOptionsList(String options)
			throws JSONException {

		// A JSONException from the helper propagates to the caller; only the no-core case is
		// handled here, with an empty map.
		if(core != null)
			return core.getHelper().convertToOptionsList(options);
		else
		{
			Log.w("convertToOptionsList(): Couldn't instantiate the Core object!");
			return new HashMap<String, String>();
		}
	}

	public JSONObject parseJSON(String s)
	{
		// A static helper call with no core check, so it works even when the core is null.
		return Helper.parseJSON(s);
	}

	public void startGeoLocation(
			int interval,
			boolean gps,
			int distance,
			int minDeviation,
			SensorResultHandler sensorResultHandler)
	{
		// Interval, GPS flag, distance and deviation pass through unchanged, and the handler is
		// given to the helper, which decides when to call it; stopGeoLocation is the matching
		// call.
		if(core != null)
			core.getHelper().startGeoLocation(interval, gps, distance, minDeviation, sensorResultHandler);
		else
			Log.w("startGeoLocation(): Couldn't instantiate the Core object!");
	}

	public void startCompass(SensorResultHandler sensorResultHandler)
	{
		if(core != null)
			core.getHelper().startCompass(sensorResultHandler);
		else
			Log.w("startCompass(): Couldn't instantiate the Core object!");
	}

	public void startAcceleration(SensorResultHandler sensorResultHandler)
	{
		if(core != null)
			core.getHelper().startAcceleration(sensorResultHandler);
		else
			Log.w("startAcceleration(): Couldn't instantiate the Core object!");
	}

	public void startGyro(SensorResultHandler sensorResultHandler)
	{
		if(core != null)
			core.getHelper().startGyro(sensorResultHandler);
		else
			Log.w("startGyro(): Couldn't instantiate the Core object!");
	}

	public void startLightSensor(SensorResultHandler sensorResultHandler)
	{
		if(core != null)
			core.getHelper().startLightSensor(sensorResultHandler);
		else
			Log.w("startLightSensor(): Couldn't instantiate the Core object!");
	}

	public void startPressureSensor(SensorResultHandler sensorResultHandler)
	{
		if(core != null)
			core.getHelper().startPressureSensor(sensorResultHandler);
		else
			Log.w("startPressureSensor(): Couldn't instantiate the Core object!");
	}

	public void startTemperatureSensor(SensorResultHandler sensorResultHandler)
	{
		if(core != null)
			core.getHelper().startTemperatureSensor(sensorResultHandler);
		else
			Log.w("startTemperatureSensor(): Couldn't instantiate the Core object!");
	}

	public void startHumiditySensor(SensorResultHandler sensorResultHandler)
	{
		if(core != null)
			core.getHelper().startHumiditySensor(sensorResultHandler);
		else
			Log.w("startHumiditySensor(): Couldn't instantiate the Core object!");
	}

    public void startStepCounterSensor(SensorResultHandler sensorResultHandler)
    {
        if(core != null)
            core.getHelper().startStepCounterSensor(sensorResultHandler);
        else
            Log.w("startStepCounterSensor(): Couldn't instantiate the Core object!");
    }

    public void startProximitySensor(SensorResultHandler sensorResultHandler)
    {
        if(core != null)
            core.getHelper().startProximitySensor(sensorResultHandler);
        else
            Log.w("startProximitySensor(): Couldn't instantiate the Core object!");
    }

	public void stopGeoLocation()
	{
		// Each stop method only forwards to the helper; none checks that the matching start was
		// called first.
		if(core != null)
			core.getHelper().stopGeoLocation();
		else
			Log.w("stopGeoLocation(): Couldn't instantiate the Core object!");
	}

	public void stopCompass()
	{
		if(core != null)
			core.getHelper().stopCompass();
		else
			Log.w("stopCompass(): Couldn't instantiate the Core object!");
	}

	public void stopAcceleration()
	{
		if(core != null)
			core.getHelper().stopAcceleration();
		else
			Log.w("stopAcceleration(): Couldn't instantiate the Core object!");
	}

	public void stopGyro()
	{
		if(core != null)
			core.getHelper().stopGyro();
		else
			Log.w("stopGyro(): Couldn't instantiate the Core object!");
	}

	public void stopLightSensor()
	{
		if(core != null)
			core.getHelper().stopLightSensor();
		else
			Log.w("stopLightSensor(): Couldn't instantiate the Core object!");
	}


	public void stopPressureSensor()
	{
		if(core != null)
			core.getHelper().stopPressureSensor();
		else
			Log.w("stopPressureSensor(): Couldn't instantiate the Core object!");
	}
	public void stopTemperatureSensor()
	{
		if(core != null)
			core.getHelper().stopTemperatureSensor();
		else
			Log.w("stopTemperatureSensor(): Couldn't instantiate the Core object!");
	}
	public void stopHumiditySensor()
	{
		if(core != null)
			core.getHelper().stopHumiditySensor();
		else
			Log.w("stopHumiditySensor(): Couldn't instantiate the Core object!");
	}

    public void stopProximitySensor()
    {
        if(core != null)
            core.getHelper().stopProximitySensor();
        else
            Log.w("stopProximitySensor(): Couldn't instantiate the Core object!");
    }

    public void stopStepCounterSensor()
    {
        if(core != null)
            core.getHelper().stopStepCounterSensor();
        else
            Log.w("stopStepCounterSensor(): Couldn't instantiate the Core object!");
    }

	public void notify(Object object)
	{
		if (core != null)
			core.notify(object);
		else
			Log.w("notify(): notify(): Couldn't instantiate the Core object!");
	}

	public void onError(String error)
	{
		if (core != null)
			core.onError(error);
		else
			Log.w("onError(): Couldn't instantiate the Core object!");
	}

	public int convertToPixel(int dpi)
	{
		try
		{
			// converts the dp value to pixels
			int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dpi,
					core.getContext().getResources().getDisplayMetrics());

			return px;
		}
		catch (Exception ex)
		{
			// Any exception, including the NullPointerException from a missing core, returns the
			// input unchanged, so the dp value is then used as if it were pixels.
			return dpi;
		}
	}

	public int convertToDpi(int px)
	{
		try
		{
			// result is discarded; the value is returned unchanged
			TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
					px,
					core.getContext().getResources().getDisplayMetrics());
		}
		catch (Exception ex)
		{
		}

		return px;
	}


	public BatteryStatus getBatteryStatus()
	{
		if(core != null)
			return core.getHelper().getBatteryStatus();
		else
		{
			Log.w("getBatteryStatus(): Couldn't instantiate the Core object!");
			return new BatteryStatus();
		}
	}
}
