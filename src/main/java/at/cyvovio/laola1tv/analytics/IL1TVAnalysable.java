package at.cyvovio.laola1tv.analytics;

public interface IL1TVAnalysable
{
	/**
	 * Flag this object so that its analytics pixel gets fired
	 */
	void scheduleForPixelFiring();

	/**
	 * Reset the {@link #scheduleForPixelFiring()}
	 */
	void unscheduleFromPixelFiring();
}
