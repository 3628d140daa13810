/*
 * Holds whether the ad may change orientation and which orientation, if any, it forces.
 * toJSONObject turns this into a JSONObject by parsing the object's own toString text.
 */
package com.galvovik.advantage.models;

import com.galvovik.advantage.util.ENUM;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class holds the orientation properties of the ad.
 *
 */
public class OrientationProperties {

	public ENUM.FORCE_ORIENTATION_PROPERTIES forceOrientation = ENUM.FORCE_ORIENTATION_PROPERTIES.NONE;
	public boolean allowOrientationChange = true;

	/**
	 * Defaults allow orientation change and force no orientation.
	 */
	public OrientationProperties() {
		this.allowOrientationChange = true;
		this.forceOrientation = ENUM.FORCE_ORIENTATION_PROPERTIES.NONE;
	}

	public OrientationProperties(boolean allowOrientationChange, ENUM.FORCE_ORIENTATION_PROPERTIES forceOrientation) {
		this.allowOrientationChange = allowOrientationChange;
		this.forceOrientation = forceOrientation;
	}

	@Override
	public String toString() {

		//@formatter:off
		String json = "{" 
					+ "allowOrientationChange=" + allowOrientationChange
					+ ",forceOrientation=" + forceOrientation.name().toLowerCase(Locale.ENGLISH)
					+ "}";
		//@formatter:on

		return json;
	}

	public JSONObject toJSONObject() {
		JSONObject output = null;

		try {
			// toString emits, for example, {allowOrientationChange=true,forceOrientation=none},
			// lowercasing the enum name in the English locale so the text does not depend on the
			// device language. If forceOrientation is null, toString throws and this method
			// returns null, as it does for any parse failure.
			output = new JSONObject(this.toString());
		} catch (JSONException ex) {
			return null;
		} catch (Exception e) {
			return null;
		}

		return output;
	}
}
