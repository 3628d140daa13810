/*
 * Holds the ad server settings as plain strings, filled either all at once through the
 * seven-argument constructor or field by field through the setters. isAuthenticated is the only
 * method with logic: it reports success only when error is empty and adServerURL is not, so
 * callers should set both before checking it.
 */
package com.galvovik.advantage;

import android.text.TextUtils;

import com.galvovik.advantage.util.Log;

/**
 * License object that stores the ad server settings.
 *
 */
class
License {
	
	private final String DEFAULT_ERROR = "not_initialized";

	/**
	 * Starts as DEFAULT_ERROR, so an instance from the no-argument constructor stays
	 * unauthenticated until setError is given an empty or null value.
	 */
	private String error = DEFAULT_ERROR;
	private String adServerURL = "";

	private String encodeTargeting = "N";
	private String adserverSeparator = "";
	private String advantageAppId = "";
	private String noCampaign = "";
	private String keyPrefix = "";

	
	
	
	License() {
		// Do nothing
	}

	License(
			String adServerURL,
			String adserverSeparator,
			String noCampaign,
			String advantageAppId,
			String keyPrefix,
			String error,
			String encodeTargeting
	) {
		this.adServerURL = adServerURL;
		this.adserverSeparator = adserverSeparator;
		this.advantageAppId = advantageAppId;
		this.noCampaign = noCampaign;
		this.keyPrefix = keyPrefix;
		this.error = error;
		this.encodeTargeting = encodeTargeting;
	}
	
	
	/**
	 * Constructor
	 */
	License(String error) {

		// Every field except error keeps its default, so adServerURL is empty and isAuthenticated
		// returns false.
		this();

		this.error = error;
	}
	
	
	
	/**
	 * Returns if authentication failed or not
	 */
	protected boolean isAuthenticated() {
		
		// Example: error "" and adServerURL "x" give true; error "" and adServerURL "" take the
		// else branch and give false.
		if(TextUtils.isEmpty(error)) {
			if( ! TextUtils.isEmpty(adServerURL)) {
				Log.i("Authentication succeeded!");
				return true;
			} else {
				// Writes the cause into error, so getError reports it and any later call fails at
				// the first check even if the URL is set afterwards.
				error = "AdServerURL is empty";
			}
		}
		
		Log.l("Authentication failed!");
		
		return false;
	}
	
	protected void setAdServerURL(String adServerURL) {
		this.adServerURL = adServerURL;
	}
	
	protected String getAdServerURL() {
		return this.adServerURL;
	}
	
	protected void setAdserverSeparator(String adserverSeparator) {
		this.adserverSeparator = adserverSeparator;
	}
	
	protected String getAdserverSeparator() {
		return this.adserverSeparator;
	}
	
	protected void setAdvantageAppId(String advantageAppId) {
		this.advantageAppId = advantageAppId;
	}
	
	protected String getAdvantageAppId() {
		return this.advantageAppId;
	}
	
	protected void setNoCampaign(String noCampaign) {
		this.noCampaign = noCampaign;
	}
	
	protected String getNoCampaign() {
		return this.noCampaign;
	}
	
	protected void setKeyPrefix(String keyPrefix) {
		this.keyPrefix = keyPrefix;
	}
	
	protected String getKeyPrefix() {
		return this.keyPrefix;
	}
	
	protected void setError(String error) {
		this.error = error;
	}
	
	protected String getError() {
		return this.error;
	}

	protected void setEncodeTargeting(String encodeTargeting) {
		this.encodeTargeting = encodeTargeting;
	}

	protected String getEncodeTargeting() {
		return this.encodeTargeting;
	}
	
}
