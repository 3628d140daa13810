/*
 * Shows a white-on-dark label counting down the whole seconds left in an ad slot. setNewSlot must
 * run before startCountdown, because every timer tick reads the stored slot. stopCountdown cancels
 * the timer, empties the text and hides the view.
 */
package at.cyvovio.l1videolibrary.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import tv.freewheel.ad.interfaces.ISlot;

public class FWCountdownView extends TextView {
	private ISlot           slot;
	private String          countdownText;
	private Context         context;
	private Timer           countdownTimer;

	public FWCountdownView(final Context context) {
		super(context);
		this.context = context;
		this.countdownText = "Werbung endet in ";
		this.setTextColor(Color.WHITE);
		this.setBackgroundResource(android.R.drawable.screen_background_dark_transparent);
	}

	public void setNewSlot(final ISlot slot) {
		this.slot = slot;
		// The cast truncates, so a slot of 14.7 seconds first shows as 14s.
		this.setText(countdownText + (int) this.slot.getTotalDuration() + "s");
	}

	public void startCountdown() {
		this.setVisibility(View.VISIBLE);
		this.countdownTimer = new Timer();
		// The first tick comes one second after start, then one every second on the Timer's own
		// thread. Each tick posts the text change to a Handler on the main looper, because Android
		// views may only be changed on the UI thread.
		countdownTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				Handler refresh = new Handler(context.getMainLooper());
				refresh.post(new Runnable() {
					public void run() {
						// Remaining time is total duration minus playhead, truncated. For example,
						// 30 - 12.4 = 17.6 shows as 17s.
						FWCountdownView.this.setText(countdownText + (int) (slot.getTotalDuration() - slot.getPlayheadTime()) + "s");
						if (FWCountdownView.this.getParent() != null) {
							// Raising the label on every tick keeps it drawn above siblings its
							// parent adds later.
							FWCountdownView.this.getParent().bringChildToFront(FWCountdownView.this);
						}
					}
				});
			}
		}, 1000, 1000);
	}

	public void stopCountdown() {
		if (this.countdownTimer != null) {
			this.countdownTimer.cancel();
			this.countdownTimer = null;
		}
		this.setText("");
		this.setVisibility(View.INVISIBLE);
	}

}
