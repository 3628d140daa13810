package at.cyvovio.laola1tv.countdown;

import android.content.Context;

import at.cyvovio.laola1tv.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class L1TVCountdownUtils {

	public enum CountdownState {
		UPCOMING,
		COUNTDOWN,
		DELAYED,
		LIVE
	}

	private static final int SECOND = 1000;
	private static final int MINUTE = 60 * SECOND;
	private static final int HOUR = 60 * MINUTE;
	private static final int DAY = 24 * HOUR;

	private static final long ONE_DAY_IN_MILLISECS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);

	public static String getHumanReadableTimeUntilStreamStarts(Context context, long timeUntilStreamStartsInMillis) {
		String dayText = " " + context.getString(R.string.day) + " ";
		String hourText = " " + context.getString(R.string.hour) + " ";
		String minuteText = " " + context.getString(R.string.minute) + " ";
		String secondText = " " + context.getString(R.string.second) + " ";

		if (timeUntilStreamStartsInMillis > 0 ) {
			StringBuffer text = new StringBuffer("");
			if (timeUntilStreamStartsInMillis > DAY) {
				text.append((int) (timeUntilStreamStartsInMillis / DAY)).append(dayText);
				timeUntilStreamStartsInMillis %= DAY;
			}
			if (timeUntilStreamStartsInMillis > HOUR) {
				text.append((int) (timeUntilStreamStartsInMillis / HOUR)).append(hourText);
				timeUntilStreamStartsInMillis %= HOUR;
			}
			if (timeUntilStreamStartsInMillis > MINUTE) {
				text.append((int) (timeUntilStreamStartsInMillis / MINUTE)).append(minuteText);
				timeUntilStreamStartsInMillis %= MINUTE;
			}
			if (timeUntilStreamStartsInMillis > SECOND) {
				text.append((int) (timeUntilStreamStartsInMillis / SECOND)).append(secondText);
			}
			return text.toString();
		}

		return "-";
	}

	/**
	 * Calculates the time in milliseconds until {@code streamStartTime} that is supplied as a
	 * param.
	 *
	 * @param isLive true if the event is currently live
	 * @param streamStartTime time stream starts.
	 * @return The amount of time in milliseconds until the stream starts. -1 means  the event is currently live or the
	 * stream should not have a countdown
	 */
	public static long calculateMillisUntilStreamStarts(boolean isLive, Date streamStartTime) {
		if (streamStartTime == null) {
			return -1;
		}

		final long nowInMillis = new Date().getTime();
		long timeDifference = streamStartTime.getTime() - nowInMillis;

		if (isLive) {
			return -1;
		} else if(timeDifference > 0) {
			return timeDifference;
		}

		return -1;
	}

	/**
	 * Calculates the state of the countdown
	 *
	 * @param isLive event is live if true
	 * @param streamStartTime stream start time
	 * @return state of the countdown
	 */
	public static CountdownState calculateCountdownState(boolean isLive, Date streamStartTime) {

		final long nowInMillis = new Date().getTime();
		long timeDifference = streamStartTime.getTime() - nowInMillis;

		if(isLive) {
			return CountdownState.LIVE;
		} else if(timeDifference > 0) {

			if (timeDifference < ONE_DAY_IN_MILLISECS) {
				return CountdownState.COUNTDOWN;
			} else {
				return CountdownState.UPCOMING;
			}
		}
		return CountdownState.DELAYED;
	}

}
