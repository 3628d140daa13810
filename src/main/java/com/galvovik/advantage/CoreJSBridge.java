package com.galvovik.advantage;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galvovik.advantage.plugin.Plugin;
import com.galvovik.advantage.util.Log;

/**
 * JavaScript to Java Interface class.
 *
 */
class
CoreJSBridge {
	
	/** JavaScript Interface name that is used to access From JS to Java object */
	protected static final String jsiName = "CoreJSBridge";
	
	private Core core;
	
	
	/**
	 * Constructor
	 */
	CoreJSBridge(Core core) {
		this.core = core;
	}
	
	
	/** 
	 * Activates the first registered plugin whose unique ID is contained in the given string. 
	 */	
	@JavascriptInterface
	public void findActivePlugin(String uniqueId) {
		
		if(this.core == null) {
			Log.i("CoreJSBridge: Could not find the Core object.");
			return;
		}

		if(TextUtils.isEmpty(uniqueId) == false) {
		
			for(Plugin p : this.core.getRegisteredPlugins()) {
				if( uniqueId.contains(p.getUniqueId())) {
					if(this.core.getActivePlugin() == null) {
						this.core.setActivePlugin(p);
					}
					break;
				}
			}
		}
		
		if(this.core.getActivePlugin() == null) {
			Log.i("CoreJSBridge: Could not find a valid active plugin. Unknown plugin is activated.");
		} else {
			core.getActivePlugin().init(core.getToolBox());
		}
	}
	
	@JavascriptInterface
	public void setAdHeight(String height) {

		if (TextUtils.isEmpty(height)) {
			return;
		}

		if (core == null) {
			Log.e("setAdHeight(): the Core instance is not initiated.");
			return;
		}

		try {
			core.setHeight(Integer.parseInt(height));
		} catch (Exception e) {
			Log.e("setAdHeight(): " + e.getMessage());
		}
	}

	/**
	 * Allows the Javascript code to change the timer interval of visibility check.
	 */
	@JavascriptInterface
	public void setVisibilityInterval(int t) {
		// non-positive values fall back to the default, large values are capped
		if(t <= 0) {
			t = 1200;
		} else if(t > 3000) {
			t = 3000;
		}
		Constants.VIEWABLE_CHECK_INTERVAL = t;
	}
	
	
	/**
	 * Plugin can call this with a message. This method passes the message to 
	 * the Core class for broadcasting.
	 */
	@JavascriptInterface
	public void broadcast(String message) {
		try {
			if (core != null) {
				core.broadcast(message);
			}
		} catch (Exception e) {
			Log.e("Could not broadcast a given message. " + e.getMessage());
		}
	}
	
}
