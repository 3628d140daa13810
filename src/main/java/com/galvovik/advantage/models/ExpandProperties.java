/*
 * Holds the size, close-button, modal and url settings for an expanded ad. toJSONObject parses the
 * object's own toString text into a JSONObject, and isEqual compares two instances. webViewSize is
 * carried along but appears in neither the text form nor the comparison.
 */
package com.galvovik.advantage.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This object holds the expand properties of the ad.
 *
 */
public class ExpandProperties {

	public int width;
	public int height;
	public boolean useCustomClose;
	public boolean isModal;
	public String url;
	public Size webViewSize;

	/**
	 * Defaults are zero size, a modal view, no custom close and a null url.
	 */
	public ExpandProperties() {
		this.width = 0;
		this.height = 0;
		this.useCustomClose = false;
		this.isModal = true;
		this.url = null;
		this.webViewSize = new Size();
	}

	public ExpandProperties(int width, int height, boolean useCustomClose, boolean isModal, String url, Size webViewSize) {
		this.width = width;
		this.height = height;
		this.useCustomClose = useCustomClose;
		this.isModal = isModal;
		this.url = url;
		this.webViewSize = webViewSize;
	}

	@Override
	public String toString() {

		//@formatter:off
		String json = "{" 
					+ "width=" + width 
					+ ",height=" + height 
					+ ",useCustomClose=" + String.valueOf(useCustomClose) 
					+ ",isModal=" + String.valueOf(isModal) 
					+ ",url=" + (url == null ? null : JSONObject.quote(url)) 
					+ "}";
		//@formatter:on

		return json;
	}

	/**
	 * Check if expand properties are the same.
	 * @param expandProperties
	 * @return
	 */
	public boolean isEqual(ExpandProperties expandProperties) {
		try {
			// url is compared with equals, and two null urls count as equal. A null argument
			// throws inside the try and yields false.
			return ( (expandProperties.useCustomClose == this.useCustomClose) && (expandProperties.height == this.height) && (expandProperties.width == this.width) && (expandProperties.isModal == this.isModal) && (this.url == null ? expandProperties.url == null : this.url.equals(expandProperties.url)));
		} catch (Exception e) {
			return false;
		}
	}

	public JSONObject toJSONObject() {
		JSONObject output = null;

		try {
			// toString writes unquoted keys and values (a non-null url is quoted) separated by '=', for example
			// {width=320,height=50,useCustomClose=false,isModal=true,url=null}. The org.json
			// tokenizer accepts '=' as a key separator. If parsing fails, this method returns null
			// instead of throwing.
			output = new JSONObject(this.toString());
		} catch (JSONException ex) {
			return null;
		} catch (Exception e) {
			return null;
		}

		return output;
	}

}
