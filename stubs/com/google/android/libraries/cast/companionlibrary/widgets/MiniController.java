/*
 * Stand-in for the Cast Companion Library's MiniController (not served): a bar with the icon, title and
 * subtitle of what is cast, a progress bar and a play/pause button. It registers with VideoCastManager
 * while attached (which shows or hides it) and follows the remote player's status. Its views are built
 * in code; the progress bar and the icon carry the ids "progressBar" and "iconView" of the app's
 * resources, where those exist.
 */
package com.google.android.libraries.cast.companionlibrary.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.utils.FetchBitmapTask;

public class MiniController extends RelativeLayout {
    protected ImageView mIcon;
    protected TextView mTitle;
    protected TextView mSubTitle;
    protected ImageView mPlayPause;
    protected ProgressBar mProgressBar;

    private Uri mIconUri;
    private FetchBitmapTask mFetchBitmapTask;
    private final VideoCastConsumerImpl mConsumer = new VideoCastConsumerImpl() {
        @Override
        public void onRemoteMediaPlayerStatusUpdated() {
            updateFromRemotePlayer();
        }
    };

    public MiniController(Context context) {
        this(context, null);
    }

    public MiniController(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildViews(context);
    }

    private int appId(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    private void buildViews(Context context) {
        mIcon = new ImageView(context);
        int iconId = appId("iconView");
        mIcon.setId(iconId != 0 ? iconId : View.generateViewId());
        float density = getResources().getDisplayMetrics().density;
        int side = (int) (64 * density);
        LayoutParams iconParams = new LayoutParams(side, side);
        iconParams.addRule(ALIGN_PARENT_LEFT);
        addView(mIcon, iconParams);

        mPlayPause = new ImageView(context);
        mPlayPause.setId(View.generateViewId());
        mPlayPause.setImageResource(android.R.drawable.ic_media_play);
        LayoutParams playParams = new LayoutParams(side, side);
        playParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mPlayPause, playParams);
        mPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(context);
        mSubTitle = new TextView(context);
        texts.addView(mTitle);
        texts.addView(mSubTitle);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, side);
        textParams.addRule(RIGHT_OF, mIcon.getId());
        textParams.addRule(LEFT_OF, mPlayPause.getId());
        addView(texts, textParams);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int progressId = appId("progressBar");
        mProgressBar.setId(progressId != 0 ? progressId : View.generateViewId());
        LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        progressParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mProgressBar, progressParams);
    }

    private VideoCastManager castManager() {
        try {
            return VideoCastManager.getInstance();
        } catch (IllegalStateException e) {
            return null;
        }
    }

    private void togglePlayback() {
        VideoCastManager manager = castManager();
        if (manager == null) {
            return;
        }
        try {
            if (manager.isRemoteMediaPlaying()) {
                manager.pause();
            } else {
                manager.play();
            }
        } catch (Exception e) {
            android.util.Log.w("MiniController", "play/pause failed: " + e.getMessage());
        }
    }

    private void updateFromRemotePlayer() {
        VideoCastManager manager = castManager();
        RemoteMediaPlayer player = manager != null ? manager.getRemoteMediaPlayer() : null;
        MediaInfo info = player != null ? player.getMediaInfo() : null;
        if (info == null) {
            return;
        }
        MediaMetadata metadata = info.getMetadata();
        if (metadata != null) {
            mTitle.setText(metadata.getString(MediaMetadata.KEY_TITLE));
            mSubTitle.setText(metadata.getString(MediaMetadata.KEY_SUBTITLE));
            if (metadata.hasImages()) {
                setIcon(metadata.getImages().get(metadata.getImages().size() - 1).getUrl());
            }
        }
        long duration = player.getStreamDuration();
        if (duration > 0) {
            mProgressBar.setMax((int) duration);
            mProgressBar.setProgress((int) player.getApproximateStreamPosition());
        }
        boolean playing = false;
        try {
            playing = manager.isRemoteMediaPlaying();
        } catch (Exception e) {
            playing = false;
        }
        mPlayPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void setIcon(Bitmap bitmap) {
        mIcon.setImageBitmap(bitmap);
    }

    public void setIcon(Uri uri) {
        if (mIconUri != null && mIconUri.equals(uri)) {
            return;
        }
        mIconUri = uri;
        if (mFetchBitmapTask != null) {
            mFetchBitmapTask.cancel(true);
        }
        mFetchBitmapTask = new FetchBitmapTask() {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    setIcon(bitmap);
                }
                if (this == mFetchBitmapTask) {
                    mFetchBitmapTask = null;
                }
            }
        };
        mFetchBitmapTask.execute(uri);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VideoCastManager manager = castManager();
        if (manager != null && !isInEditMode()) {
            manager.addMiniController(this);
            manager.addVideoCastConsumer(mConsumer);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        VideoCastManager manager = castManager();
        if (manager != null) {
            manager.removeMiniController(this);
            manager.removeVideoCastConsumer(mConsumer);
        }
        if (mFetchBitmapTask != null) {
            mFetchBitmapTask.cancel(true);
            mFetchBitmapTask = null;
        }
        super.onDetachedFromWindow();
    }
}
