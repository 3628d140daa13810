package com.galvovik.advantage;

import android.content.Context;
import android.text.TextUtils;

import com.galvovik.advantage.plugin.Plugin;
import com.galvovik.advantage.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the ADvantage licence server. Before any ad request Core asks for a licence with the
 * licence key it was given; only an authenticated licence (no error, an ad server url) lets the
 * ad request go out.
 * <p>
 * Request: POST {licence server}/advantage/licence with the form fields key, app (package name),
 * sdk (SDK version), position, site and, when an ad is shown for a plugin, plugin (its unique id).
 * Answer: a JSON object with the licence fields adServerURL, separator, noCampaign, appId,
 * keyPrefix, encodeTargeting and error (set when the licence is refused).
 */
class ConnectionModule {

	/** Host of the licence server; the setting "standin.url" replaces it. */
	private static final String LICENCE_HOST = "licence.galvovik.example";
	private static final String LICENCE_PATH = "/advantage/licence";

	private ConnectionModule() {
	}

	/**
	 * Url of the licence server, https when SSL is enabled.
	 */
	static String getLicenceUrl(boolean ssl) {
		return System.getProperty("standin.url", (ssl ? "https://" : "http://") + LICENCE_HOST) + LICENCE_PATH;
	}

	/**
	 * Requests the licence for the given key. Blocking; Core calls it off the main thread
	 * (AuthenticationProcess). Never returns null: a failed request gives a licence that carries
	 * the reason as its error.
	 */
	static License requestLicense(Context context, String licenseKey, Plugin plugin, boolean ssl, String positionName, String siteId) {
		if (TextUtils.isEmpty(licenseKey)) {
			return new License("No LicenseKey set.");
		}

		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			appendField(form, "key", licenseKey);
			appendField(form, "app", context != null ? context.getPackageName() : "");
			appendField(form, "sdk", Helper.getVersion(null));
			appendField(form, "position", positionName);
			appendField(form, "site", siteId);
			if (plugin != null) {
				appendField(form, "plugin", plugin.getUniqueId());
			}
			byte[] body = form.toString().getBytes("UTF-8");

			URL url = new URL(getLicenceUrl(ssl));
			Log.l("requestLicense(): " + url);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(Helper.CONNECTION_TIMEOUT);
			connection.setReadTimeout(Helper.READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.setRequestProperty("Accept", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			int code = connection.getResponseCode();
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String answer = in != null ? read(in) : "";

			License license = parseLicense(answer);
			if (license == null) {
				return new License("Licence server answered " + code + " without a licence.");
			}
			if (code >= 400 && TextUtils.isEmpty(license.getError())) {
				license.setError("Licence server answered " + code + ".");
			}
			return license;
		} catch (Exception e) {
			Log.e("requestLicense(): " + e.getMessage());
			return new License("Licence request failed. " + e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Builds a licence from the server's JSON answer; null if it is no JSON object.
	 */
	static License parseLicense(String answer) {
		if (TextUtils.isEmpty(answer)) {
			return null;
		}
		JSONObject json = Helper.parseJSON(answer);
		if (json == null) {
			return null;
		}
		return new License(
				json.optString("adServerURL", ""),
				json.optString("separator", ""),
				json.optString("noCampaign", ""),
				json.optString("appId", ""),
				json.optString("keyPrefix", ""),
				json.optString("error", ""),
				json.optString("encodeTargeting", "N"));
	}

	private static void appendField(StringBuilder form, String key, String value) throws Exception {
		if (form.length() > 0) {
			form.append('&');
		}
		form.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
