/*
 * Holds one version entry read from a JSON object; optString gives an empty string for each
 * missing text field.
 */
package at.elralix.versioning;

import org.json.JSONObject;

public class LaolaVersionObject {

	private String versionName, description, target;
	private int versionCode;
	private String[] features;

	public LaolaVersionObject(JSONObject pJsonObject) {

		this.versionName = pJsonObject.optString("version");
		// A missing or non-numeric versionCode becomes 0, so the entry never counts as newer than
		// an installed code of 0 or more.
		this.versionCode = pJsonObject.optInt("versionCode");
		this.description = pJsonObject.optString("description");
		this.target = pJsonObject.optString("target");
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getDescription() {
		return description;
	}

	public String[] getFeatures() {
		return features;
	}

	/**
	 * @return the target
	 */
	public String getTarget() {
		return target;
	}
}
