/*
 * Stand-in for the Cast Companion Library's VideoCastNotificationService (not served): while casting it
 * shows a notification for the medium on the device, rebuilt on every status change through build(),
 * and carries out the notification's actions (play/pause, skip, rewind/forward, disconnect).
 */
package com.google.android.libraries.cast.companionlibrary.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

public class VideoCastNotificationService extends Service {
    private static final String TAG = "VideoCastNotification";
    public static final int NOTIFICATION_ID = 1;

    public static final String ACTION_TOGGLE_PLAYBACK = "com.google.android.libraries.cast.companionlibrary.action.toggleplayback";
    public static final String ACTION_PLAY_NEXT = "com.google.android.libraries.cast.companionlibrary.action.playnext";
    public static final String ACTION_PLAY_PREV = "com.google.android.libraries.cast.companionlibrary.action.playprev";
    public static final String ACTION_FORWARD = "com.google.android.libraries.cast.companionlibrary.action.forward";
    public static final String ACTION_REWIND = "com.google.android.libraries.cast.companionlibrary.action.rewind";
    public static final String ACTION_STOP = "com.google.android.libraries.cast.companionlibrary.action.stop";
    public static final String EXTRA_FORWARD_STEP_MS = "ccl_extra_forward_step_ms";

    protected VideoCastManager mCastManager;
    protected Notification mNotification;

    private final VideoCastConsumerImpl mConsumer = new VideoCastConsumerImpl() {
        @Override
        public void onRemoteMediaPlayerStatusUpdated() {
            updateNotification();
        }

        @Override
        public void onDisconnected() {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mCastManager = VideoCastManager.getInstance();
        mCastManager.addVideoCastConsumer(mConsumer);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        try {
            if (ACTION_TOGGLE_PLAYBACK.equals(action)) {
                if (mCastManager.isRemoteMediaPlaying()) {
                    mCastManager.pause();
                } else {
                    mCastManager.play();
                }
            } else if (ACTION_FORWARD.equals(action) || ACTION_REWIND.equals(action)) {
                long step = intent.getLongExtra(EXTRA_FORWARD_STEP_MS, 0);
                long position = mCastManager.getCurrentMediaPosition() + (ACTION_FORWARD.equals(action) ? step : -step);
                mCastManager.seekAndPlay((int) Math.max(0, position));
            } else if (ACTION_STOP.equals(action)) {
                mCastManager.disconnect();
            }
        } catch (CastException | TransientNetworkDisconnectionException | NoConnectionException e) {
            Log.w(TAG, "notification action " + action + " failed: " + e.getMessage());
        }
        updateNotification();
        return START_STICKY;
    }

    private void updateNotification() {
        RemoteMediaPlayer player = mCastManager != null ? mCastManager.getRemoteMediaPlayer() : null;
        MediaInfo info = player != null ? player.getMediaInfo() : null;
        if (info == null) {
            return;
        }
        try {
            build(info, null, mCastManager.isRemoteMediaPlaying());
        } catch (CastException | TransientNetworkDisconnectionException | NoConnectionException e) {
            Log.w(TAG, "notification not built: " + e.getMessage());
            return;
        }
        if (mNotification != null) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, mNotification);
        }
    }

    /**
     * Builds {@link #mNotification} for the medium; subclasses put their own layout and actions here.
     */
    protected void build(MediaInfo info, Bitmap bitmap, boolean isPlaying)
            throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        MediaMetadata metadata = info.getMetadata();
        mNotification = new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(metadata != null ? metadata.getString(MediaMetadata.KEY_TITLE) : null)
                .setContentText(mCastManager.getDeviceName())
                .setContentIntent(getContentIntent(info))
                .setLargeIcon(bitmap)
                .addAction(getPlayPauseAction(info, isPlaying))
                .addAction(getDisconnectAction())
                .setOngoing(true)
                .build();
    }

    private PendingIntent serviceIntent(String action, long forwardStep) {
        Intent intent = new Intent(this, getClass());
        intent.setAction(action);
        intent.putExtra(EXTRA_FORWARD_STEP_MS, forwardStep);
        return PendingIntent.getService(this, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Opens the app (its launch activity) when the notification is tapped. */
    protected PendingIntent getContentIntent(MediaInfo info) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent == null) {
            intent = new Intent();
            intent.setPackage(getPackageName());
        }
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    protected NotificationCompat.Action getPlayPauseAction(MediaInfo info, boolean isPlaying) {
        return new NotificationCompat.Action(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                isPlaying ? "Pause" : "Play", serviceIntent(ACTION_TOGGLE_PLAYBACK, 0));
    }

    protected NotificationCompat.Action getSkipNextAction() {
        return new NotificationCompat.Action(android.R.drawable.ic_media_next, "Next", serviceIntent(ACTION_PLAY_NEXT, 0));
    }

    protected NotificationCompat.Action getSkipPreviousAction() {
        return new NotificationCompat.Action(android.R.drawable.ic_media_previous, "Previous", serviceIntent(ACTION_PLAY_PREV, 0));
    }

    protected NotificationCompat.Action getDisconnectAction() {
        return new NotificationCompat.Action(android.R.drawable.ic_menu_close_clear_cancel, "Disconnect", serviceIntent(ACTION_STOP, 0));
    }

    protected NotificationCompat.Action getRewindAction(long millis) {
        return new NotificationCompat.Action(android.R.drawable.ic_media_rew, "Rewind", serviceIntent(ACTION_REWIND, millis));
    }

    protected NotificationCompat.Action getForwardAction(long millis) {
        return new NotificationCompat.Action(android.R.drawable.ic_media_ff, "Forward", serviceIntent(ACTION_FORWARD, millis));
    }

    @Override
    public void onDestroy() {
        if (mCastManager != null) {
            mCastManager.removeVideoCastConsumer(mConsumer);
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
