package com.galvovik.advantage;

class
Messages {
	
	/** Message ID for resize close event. */
	protected static final int MESSAGE_CLOSE_RESIZABLE = 1000;
	/** Message ID for expandable close event. */
	protected static final int MESSAGE_CLOSE_EXPANDABLE = 1001;
	/** Message ID for browser open event. */
	protected static final int MESSAGE_OPEN_BROWSER = 1002;
	/** Message ID for interstitial open event. */
	protected static final int MESSAGE_OPEN_INTERSTITIAL = 1003;
	/** Message ID for interstitial dismiss event. */
	protected static final int MESSAGE_DISMISS_INTERSTITIAL = 1004;
	/** Message ID for expand event. */
	protected static final int MESSAGE_EXPAND = 1005;
	/** Message ID for resize event. */
	protected static final int MESSAGE_RESIZE = 1006;
	/** Message ID for video playback event. */
	protected static final int MESSAGE_PLAY_VIDEO = 1007;
	/** Message ID for dialog event. */
	protected static final int MESSAGE_SHOW_DIALOG = 1008;
	
}
