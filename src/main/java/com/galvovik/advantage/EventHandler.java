package com.galvovik.advantage;

import com.galvovik.advantage.util.ENUM;

/**
 * Events handler for an Advantage object.
 */
public interface
EventHandler {
	/**
	 * Triggered as soon as a banner ad is loaded.
	 * @param view Advantage object
	 * @param status LoadingStatus Returns the status of the load
	 */
	public void adLoaded(Advantage view, ENUM.LoadingStatus status);
	
	/**
	 * Triggered when a banner ad is closed
	 * @param view Advantage object
	 */
	public void adClosed(Advantage view);

	
	/**
	 * Triggered when the banner ad was not shown to the user due to some error
	 */
	public void adError(Advantage view, String errorMsg);
	
	
	/**
	 * Triggered when the banner ad is resized
	 */
	public void adResized(Advantage view);
	
	
	/**
	 * Triggered when the banner ad is expanded
	 */
	public void adExpanded(Advantage view);

	
	/**
	 * Triggered when a message is passed to the SDK. The passed object can be any type of object.
	 */
	public void adNotify(Object data);
	
	
}
