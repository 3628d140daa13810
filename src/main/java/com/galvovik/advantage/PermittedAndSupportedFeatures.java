/*
 * Records which native features the host allows and combines that with checks on what the device
 * and app actually support. Nine boolean flags, all true at construction, are read and written
 * through the public PermittedAndSupportedFeature enum. getFeatures builds a new NativeFeatures
 * snapshot by calling isFeaturePermitted for each of the seventeen finer-grained Features values.
 * That method first checks the matching host flag and then checks PackageManager hardware
 * features, granted permissions or the SDK level. Any exception during the check gives false.
 */
package com.galvovik.advantage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galvovik.advantage.models.NativeFeatures;
import com.galvovik.advantage.util.Log;

public class PermittedAndSupportedFeatures {

	/**
	 * The host-facing switches are coarser than Features: the single SENSORS value covers all nine
	 * sensor kinds.
	 */
	public enum PermittedAndSupportedFeature {
		SMS, TEL, CALENDAR, STORE_PICTURE, INLINE_VIDEO, LOCATION, ROTATION, SENSORS, CONTACT
	};

	private Context context;
	private boolean smsAllowed;
	private boolean telAllowed;
	private boolean calendarAllowed;
	private boolean storePictureAllowed;
	private boolean inlineVideoAllowed;
	private boolean locationAllowed;
	private boolean rotationAllowed;
	private boolean sensorsAllowed;
	private boolean contactAllowed;

	/**
	 * Everything starts allowed, so a feature is turned off only by an explicit
	 * setFeature(feature, false).
	 */
	PermittedAndSupportedFeatures(Context context) {
		smsAllowed = true;
		telAllowed = true;
		calendarAllowed = true;
		storePictureAllowed = true;
		inlineVideoAllowed = true;
		locationAllowed = true;
		rotationAllowed = true;
		sensorsAllowed = true;
		contactAllowed = true;
		this.context = context;
	}

	/**
	 * Each value writes exactly one flag. The change shows up in the next getFeatures call, since
	 * that call builds a fresh snapshot every time.
	 */
	public void setFeature(PermittedAndSupportedFeature feature, boolean isEnabled) {

		switch (feature) {
		case SMS:
			smsAllowed = isEnabled;
			break;
		case TEL:
			telAllowed = isEnabled;
			break;
		case CALENDAR:
			calendarAllowed = isEnabled;
			break;
		case STORE_PICTURE:
			storePictureAllowed = isEnabled;
			break;
		case INLINE_VIDEO:
			inlineVideoAllowed = isEnabled;
			break;
		case LOCATION:
			locationAllowed = isEnabled;
			break;
		case ROTATION:
			rotationAllowed = isEnabled;
			break;
		case SENSORS:
			sensorsAllowed = isEnabled;
			break;
		case CONTACT:
			contactAllowed = isEnabled;
			break;
		}

	}

	public boolean isEnabled(PermittedAndSupportedFeature feature) {

		// All nine enum values are handled, so this false default is never returned for a non-null
		// argument. A null argument throws NullPointerException at the switch.
		boolean isEnabled = false;

		switch (feature) {
		case SMS:
			isEnabled = smsAllowed;
			break;
		case TEL:
			isEnabled = telAllowed;
			break;
		case CALENDAR:
			isEnabled = calendarAllowed;
			break;
		case STORE_PICTURE:
			isEnabled = storePictureAllowed;
			break;
		case INLINE_VIDEO:
			isEnabled = inlineVideoAllowed;
			break;
		case LOCATION:
			isEnabled = locationAllowed;
			break;
		case ROTATION:
			isEnabled = rotationAllowed;
			break;
		case SENSORS:
			isEnabled = sensorsAllowed;
			break;
		case CONTACT:
			isEnabled = contactAllowed;
			break;
		}

		return isEnabled;
	}

	/**
	 * Maps each fine-grained feature to its host flag. COMPASS through PROXIMITY all read
	 * sensorsAllowed, so setFeature(SENSORS, false) makes all nine of those report false.
	 */
	private boolean isEnabled(Features feature) {
		boolean isEnabled = false;

		switch (feature) {
		case SMS:
			isEnabled = smsAllowed;
			break;
		case TEL:
			isEnabled = telAllowed;
			break;
		case CALENDAR:
			isEnabled = calendarAllowed;
			break;
		case STORE_PICTURE:
			isEnabled = storePictureAllowed;
			break;
		case INLINE_VIDEO:
			isEnabled = inlineVideoAllowed;
			break;
		case LOCATION:
			isEnabled = locationAllowed;
			break;
		case ROTATION:
			isEnabled = rotationAllowed;
			break;
		case COMPASS:
		case ACCELEROMETER:
		case GYROSCOPE:
		case LIGHT:
		case PRESSURE:
		case TEMPERATURE:
		case HUMIDITY:
		case PEDOMETER:
		case PROXIMITY:
			isEnabled = sensorsAllowed;
			break;
		case CONTACT:
			isEnabled = contactAllowed;
			break;
		}

		return isEnabled;
	}

	/**
	 * Fills all seventeen support fields. For example, with SENSORS disabled, supportsCompass and
	 * supportsProximity come out false even on a device that has both sensors.
	 */
	protected NativeFeatures getFeatures() {
		NativeFeatures features = new NativeFeatures();

		features.supportsAccelerometer = isFeaturePermitted(Features.ACCELEROMETER);
		features.supportsCalendar = isFeaturePermitted(Features.CALENDAR);
		features.supportsCompass = isFeaturePermitted(Features.COMPASS);
		features.supportsContact = isFeaturePermitted(Features.CONTACT);
		features.supportsGyroscope = isFeaturePermitted(Features.GYROSCOPE);
		features.supportsInlineVideo = isFeaturePermitted(Features.INLINE_VIDEO);
		features.supportsLight = isFeaturePermitted(Features.LIGHT);
		features.supportsLocation = isFeaturePermitted(Features.LOCATION);
		features.supportsPedometer = isFeaturePermitted(Features.PEDOMETER);
		features.supportsPressure = isFeaturePermitted(Features.PRESSURE);
		features.supportsTemperature = isFeaturePermitted(Features.TEMPERATURE);
		features.supportsHumidity = isFeaturePermitted(Features.HUMIDITY);
		features.supportsProximity = isFeaturePermitted(Features.PROXIMITY);
		features.supportsRotation = isFeaturePermitted(Features.ROTATION);
		features.supportsSMS = isFeaturePermitted(Features.SMS);
		features.supportsStorePicture = isFeaturePermitted(Features.STORE_PICTURE);
		features.supportsTel = isFeaturePermitted(Features.TEL);

		return features;
	}

	/**
	 * Individual native features; sensor features are all governed by the SENSORS setting.
	 */
	protected enum Features {
		SMS, TEL, CALENDAR, STORE_PICTURE, INLINE_VIDEO, LOCATION, ROTATION, COMPASS, ACCELEROMETER, GYROSCOPE, LIGHT, PRESSURE, TEMPERATURE, HUMIDITY, PEDOMETER, PROXIMITY, CONTACT
	};

	protected boolean isFeaturePermitted(Features feature) {
		// Checking the host flag first means disabled features never query PackageManager or
		// permissions.
		if (!isEnabled(feature)) {
			return false;
		}
		try {
			switch (feature) {
			case SMS:
				// SMS and TEL both depend only on telephony hardware being present.
				return context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_TELEPHONY);
			case TEL:
				return context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_TELEPHONY);
			case CALENDAR:
				// No hardware or permission check applies to the calendar, so only the host flag
				// decides it.
				return true;
			case STORE_PICTURE:
				// checkCallingOrSelfPermission accepts the permission if either the calling
				// process or this app holds it.
				return context
						.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
			case INLINE_VIDEO:
				// >= 3.0
				return Build.VERSION.SDK_INT >= 11;
			case LOCATION:
				// Either fine or coarse location permission is enough, but GPS hardware is also
				// required. Coarse permission on a device without GPS therefore yields false.
				boolean hasGps = ((context
						.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) || (context
						.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED))
						&& context
								.getPackageManager()
								.hasSystemFeature(
										PackageManager.FEATURE_LOCATION_GPS);
				return hasGps;
			case ROTATION:
				// Rotation needs API level 13 or above and a device that reports both portrait and
				// landscape screens.
				return (Build.VERSION.SDK_INT >= 13)
						&& context
								.getPackageManager()
								.hasSystemFeature(
										PackageManager.FEATURE_SCREEN_PORTRAIT)
						&& context
								.getPackageManager()
								.hasSystemFeature(
										PackageManager.FEATURE_SCREEN_LANDSCAPE);
			case COMPASS:
				return context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_SENSOR_COMPASS);
			case ACCELEROMETER:
				return context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_SENSOR_ACCELEROMETER);
			case GYROSCOPE:
				return context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_SENSOR_GYROSCOPE);
			case LIGHT:
				return context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_SENSOR_LIGHT);
			case PRESSURE:
				return context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_SENSOR_BAROMETER);
			case TEMPERATURE:
				// The SDK check comes first in the && chain, so below API level 14 the result is
				// false without querying PackageManager.
				return Build.VERSION.SDK_INT >= 14
						&& context
								.getPackageManager()
								.hasSystemFeature(
										PackageManager.FEATURE_SENSOR_AMBIENT_TEMPERATURE);
			case HUMIDITY:
				return Build.VERSION.SDK_INT >= 14
						&& context
								.getPackageManager()
								.hasSystemFeature(
										PackageManager.FEATURE_SENSOR_RELATIVE_HUMIDITY);
			case PEDOMETER:
				// Pedometer support is taken as a step-detector sensor on API level 19 or above.
				return Build.VERSION.SDK_INT >= 19
						&& context
								.getPackageManager()
								.hasSystemFeature(
										PackageManager.FEATURE_SENSOR_STEP_DETECTOR);
			case PROXIMITY:
				return context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_SENSOR_PROXIMITY);
			case CONTACT:
				// Contact support is based only on holding the WRITE_CONTACTS permission.
				return context
						.checkCallingOrSelfPermission("android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED;

			}
		} catch (Exception e) {
			// Exceptions are logged and then fall through to the false return below.
			Log.e("isFeaturePermitted(): " + e.getMessage());
		}
		// Every switch case returns, so this line is reached only after an exception.
		return false;
	}
}
