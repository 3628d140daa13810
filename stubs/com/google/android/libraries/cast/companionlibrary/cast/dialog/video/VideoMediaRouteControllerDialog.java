/*
 * Stand-in for the Cast Companion Library's VideoMediaRouteControllerDialog (not served): the controller
 * dialog shown while casting, with the icon, title and subtitle of the medium and a play/pause and a
 * disconnect button. Its views are built in code; the icon carries the id "iconView" of the app's
 * resources, where that exists.
 */
package com.google.android.libraries.cast.companionlibrary.cast.dialog.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.utils.FetchBitmapTask;

public class VideoMediaRouteControllerDialog extends MediaRouteControllerDialog {
    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mSubTitleView;
    private Button mPlayPauseButton;
    private FetchBitmapTask mFetchBitmap;
    private VideoCastManager mCastManager;

    private final VideoCastConsumerImpl mConsumer = new VideoCastConsumerImpl() {
        @Override
        public void onRemoteMediaPlayerStatusUpdated() {
            updateMetadata();
        }

        @Override
        public void onDisconnected() {
            dismiss();
        }
    };

    public VideoMediaRouteControllerDialog(Context context) {
        super(context);
        init();
    }

    public VideoMediaRouteControllerDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        try {
            mCastManager = VideoCastManager.getInstance();
            mCastManager.addVideoCastConsumer(mConsumer);
        } catch (IllegalStateException e) {
            mCastManager = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateMetadata();
    }

    @Override
    public View onCreateMediaControlView(Bundle savedInstanceState) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        mIconView = new ImageView(context);
        int iconId = context.getResources().getIdentifier("iconView", "id", context.getPackageName());
        mIconView.setId(iconId != 0 ? iconId : View.generateViewId());
        root.addView(mIconView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (120 * context.getResources().getDisplayMetrics().density)));

        mTitleView = new TextView(context);
        mSubTitleView = new TextView(context);
        root.addView(mTitleView);
        root.addView(mSubTitleView);

        mPlayPauseButton = new Button(context);
        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        root.addView(mPlayPauseButton);

        Button disconnect = new Button(context);
        disconnect.setText(android.R.string.cancel);
        disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCastManager != null) {
                    mCastManager.disconnect();
                }
                dismiss();
            }
        });
        root.addView(disconnect);
        return root;
    }

    private void togglePlayback() {
        if (mCastManager == null) {
            return;
        }
        try {
            if (mCastManager.isRemoteMediaPlaying()) {
                mCastManager.pause();
            } else {
                mCastManager.play();
            }
        } catch (Exception e) {
            android.util.Log.w("VideoMediaRouteCtrlDlg", "play/pause failed: " + e.getMessage());
        }
    }

    private void updateMetadata() {
        RemoteMediaPlayer player = mCastManager != null ? mCastManager.getRemoteMediaPlayer() : null;
        MediaInfo info = player != null ? player.getMediaInfo() : null;
        if (mTitleView == null) {
            return;
        }
        MediaMetadata metadata = info != null ? info.getMetadata() : null;
        mTitleView.setText(metadata != null ? metadata.getString(MediaMetadata.KEY_TITLE) : null);
        mSubTitleView.setText(metadata != null ? metadata.getString(MediaMetadata.KEY_SUBTITLE) : null);
        Uri icon = metadata != null && metadata.hasImages() ? metadata.getImages().get(metadata.getImages().size() - 1).getUrl() : null;
        setIcon(icon);
        boolean playing = false;
        try {
            playing = mCastManager != null && mCastManager.isConnected() && mCastManager.isRemoteMediaPlaying();
        } catch (Exception e) {
            playing = false;
        }
        mPlayPauseButton.setText(playing ? "||" : "\u25B6");
    }

    public void setIcon(Uri iconUri) {
        if (mIconView == null) {
            return;
        }
        if (mFetchBitmap != null) {
            mFetchBitmap.cancel(true);
        }
        if (iconUri == null) {
            mIconView.setImageBitmap(null);
            return;
        }
        mFetchBitmap = new FetchBitmapTask() {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                mIconView.setImageBitmap(bitmap);
                if (this == mFetchBitmap) {
                    mFetchBitmap = null;
                }
            }
        };
        mFetchBitmap.execute(iconUri);
    }

    @Override
    protected void onStop() {
        if (mCastManager != null) {
            mCastManager.removeVideoCastConsumer(mConsumer);
        }
        super.onStop();
    }
}
