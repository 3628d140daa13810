/*
 * Counts down to an event's start using Android's CountDownTimer, ticking once a second. On each
 * tick it passes the listener the remaining time as text built by L1TVCountdownUtils, and it calls
 * onFinished at the end. Instances come only from newCountDownInstance, which returns null when no
 * countdown applies.
 */
package at.cyvovio.laola1tv.countdown;

import android.content.Context;
import android.os.CountDownTimer;

import java.util.Date;

public class L1TVCountDownTimer extends CountDownTimer{
	private IL1TVOnCountDownListener mCountDownListener;
	private Context context;

	/**
	 * @param isLive true if the event is currently live
	 * @param time time the event starts.
	 * @return null if countdown should not be displayed / shown.
	 */
	public static L1TVCountDownTimer newCountDownInstance(Context context, boolean isLive, Date time, IL1TVOnCountDownListener listener) {
		long millisUntilLive = L1TVCountdownUtils.calculateMillisUntilStreamStarts(isLive, time);
		// calculateMillisUntilStreamStarts returns -1 for a live event, a null time or a start
		// already past, so only a future start yields a timer, and the caller still has to call
		// start().
		if (millisUntilLive > 0) {
			return new L1TVCountDownTimer(context, millisUntilLive, listener);
		}
		return null;
	}

	private L1TVCountDownTimer(Context context, long millisInFuture,
							   IL1TVOnCountDownListener countDownListener) {
		super(millisInFuture, 1000L);
		this.context = context;
		this.mCountDownListener = countDownListener;
	}

	@Override
	public void onFinish() {
		if(mCountDownListener != null) {
			mCountDownListener.onFinished();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		String readableString = L1TVCountdownUtils.getHumanReadableTimeUntilStreamStarts(context,
				millisUntilFinished);
		if(mCountDownListener != null) {
			mCountDownListener.onTick(readableString);
		}
	}

}
