package com.galvovik.advantage;

import java.io.Serializable;

/**
 * Callback handler for a dialog.
 *
 */
public interface
DialogCallbackHandler extends Serializable {

	public void onPositive();
	
	public void onNegative();
	
	public void onNeutral();

}
