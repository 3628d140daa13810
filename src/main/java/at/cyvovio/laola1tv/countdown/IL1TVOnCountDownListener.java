package at.cyvovio.laola1tv.countdown;

public interface IL1TVOnCountDownListener {
	/**
	 * Called when a tick of the count down time happens.
	 *
	 * @param readableTime human readable time left
	 */
	public void onTick(String readableTime);

	/**
	 * Called when the count down finished
	 */
	public void onFinished();
}
