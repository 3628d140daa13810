/*
 * A cast notification service that builds its ongoing notification from the cast configuration.
 * onCreate reads the configured action list, the compact-action list and the forward step once.
 * Each later call to build then assembles a title from the media metadata, a casting-to-device
 * line, app styling and one action button per configured code. It stores the result in the
 * inherited mNotification field.
 */
package at.cyvovio.laola1tv.video.chromecast;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;

import at.cyvovio.laola1tv.R;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.notification.VideoCastNotificationService;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Custom VideoCastNotificationService class.
 */
public class L1TVChromecastNotificationService extends VideoCastNotificationService {
	private List<Integer>   mNotificationActions;
	private int[]           mNotificationCompactActionsArray;
	private long            mForwardTimeInMillis;

	@Override
	public void onCreate() {
		super.onCreate();
		// get the list of actions that we defined as the desired ones to be shown in notification
		// from our configuration
		this.mNotificationActions = this.mCastManager.getCastConfiguration().getNotificationActions();
		final List<Integer> compactActionsList = this.mCastManager.getCastConfiguration()
																  .getNotificationCompactActions();
		// this is the list of actions that should showup on compact view of the notification
		if (compactActionsList != null){
			// The list is copied element by element to unbox it into a primitive array; if the
			// configuration has no compact list, the array stays null.
			this.mNotificationCompactActionsArray = new int[compactActionsList.size()];
			for (int i = 0; i < compactActionsList.size(); i++) {
				this.mNotificationCompactActionsArray[i] = compactActionsList.get(i);
			}
		}
		// rewind/forward time
		this.mForwardTimeInMillis = TimeUnit.SECONDS.toMillis(this.mCastManager.getCastConfiguration()
																			   .getForwardStep());
	}

	/**
	 * Builds the notification
	 */
	@Override
	protected void build(final MediaInfo mediaInfo, final Bitmap image, final boolean isPlaying)
			throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
		MediaMetadata metadata = mediaInfo.getMetadata();
		String subTitle = this.mCastManager.getDeviceName();
		// The device name is substituted into the string resource, giving the content text shown
		// under the title.
		subTitle = this.getResources().getString(R.string.ccl_casting_to_device, subTitle);

		// build the notification with the configured remote controls
		// and the content intent
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
													   .setSmallIcon(R.drawable.pw_notification)
													   .setContentTitle(metadata.getString(MediaMetadata.KEY_TITLE))
													   .setContentText(subTitle)
													   .setContentIntent(this.getContentIntent(mediaInfo))
													   .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
													   .setColor(ActivityCompat.getColor(getApplicationContext(), R.color.l1tv_dark_grey))
													   .setOngoing(true)
													   .setShowWhen(false)
													   .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		//Generate the corresponding actions
		for (Integer i : this.mNotificationActions) {
			// Buttons are added in the configured order; codes outside 1 to 6 match no case and
			// add nothing, and a repeated code adds the same button twice.
			switch (i){
				case 1: // play/pause
					// Play/pause is the only action that depends on isPlaying, so its button
					// reflects the state passed to build.
					builder.addAction(this.getPlayPauseAction(mediaInfo, isPlaying));
					break;
				case 2: // skip next
					builder.addAction(this.getSkipNextAction());
					break;
				case 3: // skip previous
					builder.addAction(this.getSkipPreviousAction());
					break;
				case 4: // disconnect
					builder.addAction(this.getDisconnectAction());
					break;
				case 5: // rewind
					// Rewind and forward share one step, the configured forward step converted
					// from seconds to milliseconds in onCreate; for example, 30 becomes 30000.
					builder.addAction(this.getRewindAction(this.mForwardTimeInMillis));
					break;
				case 6: // forward
					builder.addAction(this.getForwardAction(this.mForwardTimeInMillis));
					break;
			}
		}
		// The notification is stored rather than returned; build itself does not post it.
		this.mNotification = builder.build();
	}

}
