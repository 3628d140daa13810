package at.cyvovio.l1videolibrary.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import at.cyvovio.l1videolibrary.config.L1VideoSettingsConfig;
import at.cyvovio.l1videolibrary.utils.L1VideoUtils;

import java.lang.ref.WeakReference;

/**
 * The control bar of the player, laid over the bottom of its anchor view: play/pause, position, seek bar,
 * duration, title, settings and fullscreen buttons. It drives a {@link MediaController.MediaPlayerControl}; the
 * fullscreen button and the end of a seek go to the {@link ExtendedPlayerControl}. With {@link #setShouldHide}
 * it hides itself a few seconds after it was shown.
 */
public class L1VideoMediaControls extends FrameLayout {

    /** What a player offers beyond {@link MediaController.MediaPlayerControl}. */
    public interface ExtendedPlayerControl {
        void toggleFullScreen();

        boolean isFullScreen();

        void seekFinished();
    }

    private static final int DEFAULT_TIMEOUT = 3000;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    private MediaController.MediaPlayerControl player;
    private ExtendedPlayerControl extendedPlayerControl;
    private L1VideoManager videoManager;
    private ViewGroup anchorView;

    private View rootView;
    private ImageButton pauseButton;
    private ImageButton fullscreenButton;
    private ImageButton settingsButton;
    private TextView currentTime;
    private TextView endTime;
    private TextView titleView;
    private SeekBar progress;

    private SeekBar.OnSeekBarChangeListener externalSeekListener;

    private boolean showing = false;
    private boolean dragging = false;
    private boolean shouldHide = true;
    private boolean showsFullscreenButton = true;
    private boolean settingsButtonVisible = false;

    private final Handler handler = new MessageHandler(this);

    public L1VideoMediaControls(Context context) {
        super(context);
        init();
    }

    public L1VideoMediaControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rootView = makeControllerView();
        addView(rootView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setVisibility(GONE);
    }

    /**
     * Builds the bar; override to lay it out differently.
     */
    protected View makeControllerView() {
        Context ctx = getContext();
        int padding = dp(4);

        LinearLayout column = new LinearLayout(ctx);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        column.setPadding(padding, padding, padding, padding);

        titleView = new TextView(ctx);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setVisibility(GONE);
        column.addView(titleView);

        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);

        pauseButton = new ImageButton(ctx);
        pauseButton.setBackgroundColor(Color.TRANSPARENT);
        pauseButton.setImageResource(android.R.drawable.ic_media_play);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
                show(DEFAULT_TIMEOUT);
            }
        });
        row.addView(pauseButton);

        currentTime = new TextView(ctx);
        currentTime.setTextColor(Color.WHITE);
        currentTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        currentTime.setText(L1VideoUtils.formatLongTimeIntoString(0));
        row.addView(currentTime);

        progress = new SeekBar(ctx);
        progress.setMax(1000);
        progress.setOnSeekBarChangeListener(seekListener);
        row.addView(progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        endTime = new TextView(ctx);
        endTime.setTextColor(Color.WHITE);
        endTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        endTime.setText(L1VideoUtils.formatLongTimeIntoString(0));
        row.addView(endTime);

        settingsButton = new ImageButton(ctx);
        settingsButton.setBackgroundColor(Color.TRANSPARENT);
        settingsButton.setImageResource(android.R.drawable.ic_menu_preferences);
        settingsButton.setVisibility(GONE);
        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoManager != null) {
                    videoManager.showSettingsView();
                }
            }
        });
        row.addView(settingsButton);

        fullscreenButton = new ImageButton(ctx);
        fullscreenButton.setBackgroundColor(Color.TRANSPARENT);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (extendedPlayerControl != null) {
                    extendedPlayerControl.toggleFullScreen();
                }
                show(DEFAULT_TIMEOUT);
            }
        });
        row.addView(fullscreenButton);

        column.addView(row);
        return column;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Places the bar over the bottom of the given view.
     */
    public void setAnchorView(ViewGroup view) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        anchorView = view;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        anchorView.addView(this, lp);
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        updatePausePlay();
        updateFullScreen();
    }

    public void setExtendedPlayerControl(ExtendedPlayerControl extendedPlayerControl) {
        this.extendedPlayerControl = extendedPlayerControl;
        updateFullScreen();
    }

    public void setVideoManager(L1VideoManager videoManager) {
        this.videoManager = videoManager;
        updateSettingsButton();
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
    }

    public void setShouldHide(boolean shouldHide) {
        this.shouldHide = shouldHide;
        if (!shouldHide) {
            handler.removeMessages(FADE_OUT);
        }
    }

    public void setShowsFullscreenButton(boolean shows) {
        this.showsFullscreenButton = shows;
        fullscreenButton.setVisibility(shows ? VISIBLE : GONE);
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    /**
     * Whether the player currently has tracks to choose from; the settings button shows only then and only
     * if the video settings allow some track selection.
     */
    public void setSettingsButtonVisibility(boolean visible) {
        this.settingsButtonVisible = visible;
        updateSettingsButton();
    }

    public void updateSettingsButton() {
        boolean enabled = false;
        if (videoManager != null) {
            L1VideoSettingsConfig config = videoManager.getVideoSettingsConfig();
            enabled = config.isTrackSelectionVideoEnabled() || config.isTrackSelectionAudioEnabled()
                    || config.isTrackSelectionTextEnabled();
        }
        settingsButton.setVisibility(settingsButtonVisible && enabled ? VISIBLE : GONE);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        externalSeekListener = listener;
    }

    public void setSeekerThumb(Drawable thumb) {
        progress.setThumb(thumb);
    }

    public void setSeekerProgressDrawable(Drawable drawable) {
        progress.setProgressDrawable(drawable);
    }

    public void showProgress() {
        progress.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progress.setVisibility(INVISIBLE);
    }

    public void showDuration() {
        endTime.setVisibility(VISIBLE);
    }

    public void hideDuration() {
        endTime.setVisibility(GONE);
    }

    public void showPosition() {
        currentTime.setVisibility(VISIBLE);
    }

    public void hidePosition() {
        currentTime.setVisibility(GONE);
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Shows the bar; with {@link #setShouldHide(boolean) shouldHide} it hides again after the timeout (0: stays).
     */
    public void show(int timeout) {
        if (!showing) {
            setProgress();
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            setVisibility(VISIBLE);
            showing = true;
        }
        updatePausePlay();
        updateFullScreen();
        handler.sendEmptyMessage(SHOW_PROGRESS);

        handler.removeMessages(FADE_OUT);
        if (shouldHide && timeout != 0) {
            handler.sendMessageDelayed(handler.obtainMessage(FADE_OUT), timeout);
        }
    }

    public void hide() {
        handler.removeMessages(SHOW_PROGRESS);
        handler.removeMessages(FADE_OUT);
        setVisibility(GONE);
        showing = false;
    }

    public void updatePausePlay() {
        if (pauseButton == null) {
            return;
        }
        pauseButton.setImageResource(isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        pauseButton.setEnabled(player != null && player.canPause());
    }

    private void updateFullScreen() {
        if (!showsFullscreenButton) {
            fullscreenButton.setVisibility(GONE);
            return;
        }
        fullscreenButton.setVisibility(VISIBLE);
        fullscreenButton.setSelected(extendedPlayerControl != null && extendedPlayerControl.isFullScreen());
    }

    private void doPauseResume() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePausePlay();
    }

    /** Shows position and duration; @return the position */
    private int setProgress() {
        if (player == null || dragging) {
            return 0;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (duration > 0) {
            progress.setProgress((int) (1000L * position / duration));
        }
        progress.setSecondaryProgress(player.getBufferPercentage() * 10);
        progress.setEnabled(player.canSeekForward() || player.canSeekBackward());
        endTime.setText(L1VideoUtils.formatLongTimeIntoString(Math.max(duration, 0)));
        currentTime.setText(L1VideoUtils.formatLongTimeIntoString(Math.max(position, 0)));
        return position;
    }

    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            show(3600000);
            dragging = true;
            handler.removeMessages(SHOW_PROGRESS);
            if (externalSeekListener != null) {
                externalSeekListener.onStartTrackingTouch(bar);
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
            if (fromUser && player != null) {
                long duration = player.getDuration();
                long newPosition = duration * value / 1000L;
                player.seekTo((int) newPosition);
                currentTime.setText(L1VideoUtils.formatLongTimeIntoString(newPosition));
            }
            if (externalSeekListener != null) {
                externalSeekListener.onProgressChanged(bar, value, fromUser);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            dragging = false;
            setProgress();
            updatePausePlay();
            show(DEFAULT_TIMEOUT);
            handler.sendEmptyMessage(SHOW_PROGRESS);
            if (extendedPlayerControl != null) {
                extendedPlayerControl.seekFinished();
            }
            if (externalSeekListener != null) {
                externalSeekListener.onStopTrackingTouch(bar);
            }
        }
    };

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        show(DEFAULT_TIMEOUT);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(DEFAULT_TIMEOUT);
        return false;
    }

    private static class MessageHandler extends Handler {
        private final WeakReference<L1VideoMediaControls> view;

        MessageHandler(L1VideoMediaControls view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            L1VideoMediaControls controls = view.get();
            if (controls == null || controls.player == null) {
                return;
            }
            switch (msg.what) {
                case FADE_OUT:
                    controls.hide();
                    break;
                case SHOW_PROGRESS:
                    int pos = controls.setProgress();
                    if (!controls.dragging && controls.showing && controls.player.isPlaying()) {
                        sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }
}
