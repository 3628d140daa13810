/*
 * Base class for controllers of one kind of playback. It holds the L1VideoManager that subclasses
 * reach through getManager, and it declares the start, pause, resume, stop, visibility and
 * teardown commands that each subclass implements.
 */
package at.cyvovio.l1videolibrary.ui;

import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;

/**
 * the video controller that runs a videoprocess
 *
 */
public abstract class L1VideoController {
	private L1VideoManager manager;
	
	public abstract void videoStart(L1VideoProcessResult result);
	public abstract void videoPause();
	public abstract void videoResume();
	public abstract void videoStop();
	public abstract void showYourself();
	public abstract void hideYourself();
	public abstract boolean isPlaying();
	
	public abstract void onDestroy();

	protected L1VideoManager getManager() { return manager; }

	protected void setManager(L1VideoManager manager) { this.manager = manager; }

	public L1VideoController(L1VideoManager manager) {
		this.manager = manager;
	}
}
