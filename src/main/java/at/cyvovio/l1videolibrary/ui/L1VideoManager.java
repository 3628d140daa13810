/*
 * Plays a queue of video and ad items inside one FrameLayout, which stacks one child view for each
 * playback path: a VideoView, an ExoPlayer texture or surface, a cast layout, an overlay layout,
 * VAST and FreeWheel ad views, a midroll VideoView, subtitles, settings and a progress spinner.
 * setVideos supplies the queue and start picks the item at currentVideo. _playCurrent routes each
 * item by type to a controller, whose set-up method hides the others and makes it
 * currentController. onComplete and onError call _advance until the queue ends. While a local
 * video plays, MidrollHandler posts delayed messages that swap midroll or overlay items in and
 * out. Remote-device callbacks move the current item to or from the remote controller and carry
 * its play position.
 */
package at.cyvovio.l1videolibrary.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import at.cyvovio.l1videolibrary.L1ChromecastConnectionListener;
import at.cyvovio.l1videolibrary.L1VideoRemoteConnectionListener;
import at.cyvovio.l1videolibrary.L1VideoRemotePlayerInterface;
import at.cyvovio.l1videolibrary.R;
import at.cyvovio.l1videolibrary.akamaianalytics.L1AkamaiAnalyticsTracker;
import at.cyvovio.l1videolibrary.config.L1VideoConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoSettingsConfig;
import at.cyvovio.l1videolibrary.exceptions.L1VideoPlaybackTerminateException;
import at.cyvovio.l1videolibrary.listeners.VideoListener;
import at.cyvovio.l1videolibrary.result.L1FreeWheelProcessResult;
import at.cyvovio.l1videolibrary.result.L1VastProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoAdverserveProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoOverlayProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.ui.views.L1VideoGoogleVastPlayer;
import at.cyvovio.l1videolibrary.ui.views.L1VideoHeaderView;
import at.cyvovio.l1videolibrary.ui.views.L1VideoSettingsView;
import at.cyvovio.l1videolibrary.utils.L1VideoUtils;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Links the different UI views together and controls the video players.
 * </p>
 */
public class L1VideoManager extends FrameLayout implements L1VideoRemoteConnectionListener
{
    /**
     * Intent action that onAttachedToWindow registers adReceiver for; when it arrives, the current
     * controller is resumed.
     */
    public static final String ACTION_AD_CLOSED = "Ad closed";

    /**
     * Set in init before createProgressView and createMediaControls run, because both build their
     * views from it.
     */
    private Context ctx;
    /**
     * Primary listener. onStarted, onAllCompleted, onError, onVideoSeeked and the fullscreen
     * queries go only to it, not to mVideoObservers, and the Akamai events in onComplete and
     * onError are sent only while it is set.
     */
    private VideoListener mVideoListener;
    // containing all video observers
    private List<VideoListener> mVideoObservers;
    /**
     * Notified at the end of onConnected and before the local restart in onDisconnected.
     */
    private L1ChromecastConnectionListener mChromecastConnectionListener;
    private AdClickListener mAdClickListener;
    /**
     * Built by createProgressView. Shown whenever _startVideo runs and while a remote device
     * connects, buffers or is suspended; hidden by the remote callbacks.
     */
    private View progress;
    private L1VideoMediaControls mediaControls;
    private L1VideoHeaderView headerView;
    /**
     * Set by startVideoAtPosition and onConnectionError so that _playCurrent takes the local
     * branch even if the remote interface still reports connected. The local branch clears it once
     * playback has started.
     */
    private boolean isRemoteDeviceDisconnecting;

    // list of all videos
    private List<L1VideoProcessResult> videos;
    // list of all midrolls
    private List<L1VideoProcessResult> midrolls;

    private boolean started;
    private boolean fullscreenBtnEnabled;

    /**
     * Index into videos of the item being played. _advance increments it even when not started.
     * stop and the end of the queue reset it to 0.
     */
    private int currentVideo;
    /**
     * True from the moment _playCurrent starts a PLAY_MAIN item until onComplete for such an item,
     * but onComplete resets it only while mVideoListener is set.
     */
    private boolean mainVideoStarted;

    /**
     * Created once in init. It runs on the looper of the thread that constructs the view and holds
     * all pending midroll start and stop messages.
     */
    private MidrollHandler midrollHandler;

    private L1MainVideoController mainVideoController;
    private L1MidrollVideoController midrollVideoController;
    private L1OverlayVideoController overlayController;
    private L1VastVideoController vastController;
    private L1FreewheelVideoController freewheelController;
    private L1RemoteVideoController remoteVideoController;
    private L1ExoVideoController2 exoVideoController;

    /**
     * Checked before any built-in type in _playCurrent, in registration order. An item's matching
     * index here is the position passed to _playExternal.
     */
    private List<L1AbstractVideoController> externalVideoControllers;

    /**
     * Controller whose view is currently shown. Every _setup method hides the previous one and
     * replaces it, and MidrollHandler swaps it while a midroll is up. pause, resume, stop, seek
     * and position queries all go to it.
     */
    private L1VideoController currentController;
    /**
     * Item last passed to _startVideo or setupPlayingRemoteDevice. The remote callbacks restart it
     * locally or move it to the remote device.
     */
    private L1VideoProcessResult currentItem;
    /**
     * Hidden for Adverserve, VAST and FreeWheel items and made visible for local main playback.
     * Remote and external items leave its visibility as it was.
     */
    private View logo;

    private Activity act = null;

    /**
     * Registered on every attach and unregistered on every detach.
     */
    private AdBroadcastReceiver adReceiver;
    /**
     * Reassigned in init as well; getVideoSettingsConfig promises it is never null.
     */
    private L1VideoSettingsConfig videoSettingsConfig = new L1VideoSettingsConfig();
    private L1VideoRemotePlayerInterface remoteInterface;
    private L1VideoSettingsView settingsView;

    /**
     * Stays null until _playCurrent starts the first PLAY_MAIN item and fetches the shared
     * instance, so pause, resume and stop send no player events before that.
     */
    private L1AkamaiAnalyticsTracker akaTracker;
    /**
     * While true, _startVideo cancels the countdown and returns without playing, so _advance can
     * move the index without anything appearing.
     */
    private boolean isViewDetached;

    /**
     * Its visibility follows isTrackSelectionTextEnabled each time setVideoSettingsConfig is
     * called.
     */
    private SubtitleView subtitleView;

    /**
     * One MATCH_PARENT, centered params instance shared by every full-size child and by each view
     * passed to addOwnVideoController.
     */
    private LayoutParams childLayoutParams;

    /**
     * Bound to the constructing thread's looper; runs the playFor countdown that ends playback
     * after a fixed number of seconds.
     */
    private final Handler playForHandler = new Handler();
    /**
     * Non-null only while a countdown is pending. videoStartedPlaying arms a new one only when it
     * is null, and _cancelPlayForTimer clears it.
     */
    private Runnable playForRunnable;

    public L1VideoManager(Context context)
    {
        super(context);
        // Each constructor forwards to init, passing -1 when no default style attribute is given.
        init(context, null, -1);
    }

    public L1VideoManager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public L1VideoManager(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Called when an item finishes. It notifies the primary listener and then each observer. For a
     * PLAY_MAIN item it drops its midrolls, and it always advances the queue.
     */
    public void onComplete(L1VideoProcessResult item)
    {
        if(mVideoListener != null)
        {
            mVideoListener.onCompleted(item);
            if(item.getPlayTime() == L1VideoConfiguration.PlayTime.PLAY_MAIN)
            {
                mainVideoStarted = false;
                if(akaTracker != null)
                {
                    akaTracker.sendPlayerEvent(5);
                }
            }
        }
        for(VideoListener v : mVideoObservers)
        {
            v.onCompleted(item);
        }

        // This runs before _advance, so midroll and overlay views are hidden and currentController
        // reset before the next item's set-up method picks a controller.
        if(item.getPlayTime() == L1VideoConfiguration.PlayTime.PLAY_MAIN)
        {
            _unscheduleMidrolls();
        }

        _advance();
    }

    /**
     * Only the primary listener hears about errors, and only it triggers the Akamai error report.
     * A null exception still advances: start() with an empty queue calls onError(null, null), and
     * because started is false _advance only moves currentVideo from 0 to 1.
     */
    public void onError(Exception e, L1VideoProcessResult item)
    {
        if(mVideoListener != null)
        {
            mVideoListener.onError(item, e);
            if(akaTracker != null && e != null)
            {
                akaTracker.sendPlayerError(e.getMessage());
            }
        }

        // Any exception other than L1VideoPlaybackTerminateException advances to the next item.
        if(e == null || !(e instanceof L1VideoPlaybackTerminateException))
        {
            _advance();
        }
        else
        {
            // A terminate exception ends the flow here: no _advance runs, currentVideo stays, and
            // started keeps its value.
            e.printStackTrace();
        }
    }

    public void onAdClicked(L1VideoProcessResult item)
    {
    }

    /**
     * Get the Activity instance this view was placed in.
     *
     * @return used Activity instance
     */
    public Activity getActivity()
    {
        return act;
    }

    /**
     * Set the Activity instance where this view will be placed in.
     *
     * @param act Activity where this view was placed in
     */
    public void setActivity(Activity act)
    {
        this.act = act;
    }

    /**
     * Sets a VideoListener to get notified about new, finished Videos and any occured Video-Errors.
     *
     * @param videoListener listener to notify
     */
    public void setVideoListener(VideoListener videoListener)
    {
        mVideoListener = videoListener;
    }

    /**
     * Set the title which is shown in the control bar for every main video player.
     *
     * @param title title of videos
     */
    public void setTitle(String title)
    {
        mediaControls.setTitle(title);
    }

    /**
     * Set the Chromecast connection listener.
     *
     * @param listener casting listener
     */
    public void setChromecastConnectionListener(L1ChromecastConnectionListener listener)
    {
        mChromecastConnectionListener = listener;
    }

    /**
     * Set the remote player interface for connection with remote devices like ChromeCast.
     *
     * @param remoteInterface remote device interface
     */
    public void setRemotePlayerInterface(L1VideoRemotePlayerInterface remoteInterface)
    {
        // The manager registers itself as status listener before storing the interface, so
        // connection and player callbacks arrive at the methods below.
        if(remoteInterface != null)
        {
            remoteInterface.setOnRemoteStatusChangedListener(this);
        }

        this.remoteInterface = remoteInterface;

        if(remoteVideoController != null)
        {
            // Passes false, as _playOnRemoteDevice does; setupPlayingRemoteDevice is the only
            // caller in this class that passes true.
            remoteVideoController.setRemotePlayerInterface(this.remoteInterface, false);
        }
    }

    public void setAdClickListener(AdClickListener adClickListener)
    {
        mAdClickListener = adClickListener;
    }

    /**
     * Resets every field, including those that already have initializers, and then builds the
     * child views and controllers. The views are added in stacking order at the end.
     */
    private void init(Context context, AttributeSet attrs, int defStyle)
    {
        videos = null;
        midrolls = null;
        mVideoListener = null;
        mVideoObservers = null;
        mAdClickListener = null;
        progress = null;
        mediaControls = null;
        headerView = null;

        started = false;
        isRemoteDeviceDisconnecting = false;
        fullscreenBtnEnabled = true;

        currentVideo = 0;
        mainVideoStarted = false;

        midrollHandler = new MidrollHandler();

        mainVideoController = null;
        midrollVideoController = null;
        overlayController = null;
        vastController = null;
        freewheelController = null;
        remoteVideoController = null;
        exoVideoController = null;
        externalVideoControllers = null;
        currentController = null;

        currentItem = null;

        adReceiver = new AdBroadcastReceiver();

        remoteInterface = null;

        childLayoutParams = null;
        act = null;

        videoSettingsConfig = new L1VideoSettingsConfig();
        isViewDetached = false;

        ctx = context;
        // The black background shows wherever the video does not fill the frame.
        setBackgroundColor(Color.BLACK);
        childLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        externalVideoControllers = new ArrayList<>();
        mVideoObservers = new ArrayList<>();

        // general video view
        VideoView mainVideo = new VideoView(context);
        mainVideo.setLayoutParams(childLayoutParams);

        // view for midroll ads
        VideoView midrollVideo = new VideoView(context);
        midrollVideo.setLayoutParams(childLayoutParams);

        // Container handed to the overlay controller for overlay midrolls.
        FrameLayout mainLayout = new FrameLayout(context);
        mainLayout.setLayoutParams(childLayoutParams);

        L1VideoGoogleVastPlayer vastPlayer = new L1VideoGoogleVastPlayer(context);
        vastPlayer.setLayoutParams(childLayoutParams);

        FrameLayout freewheelLayout = new FrameLayout(context);
        freewheelLayout.setBackgroundColor(Color.BLACK);
        freewheelLayout.setClickable(true);
        freewheelLayout.setLayoutParams(childLayoutParams);

        // Inflated with this as parent so layout params resolve, but not attached; addView adds it
        // later in the stacking order.
        AspectRatioFrameLayout exoplayerView = (AspectRatioFrameLayout) LayoutInflater.from(context)
                .inflate(R.layout.exoplayer_controllerview, this, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        View surface;
        // A TextureView is used on Lollipop and newer and a SurfaceView below that. The same view
        // is passed to the ExoPlayer controller as its render target.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            surface = new TextureView(getContext());
        }
        else
        {
            surface = new SurfaceView(getContext());
        }
        surface.setLayoutParams(params);
        exoplayerView.addView(surface);
        exoplayerView.setLayoutParams(childLayoutParams);

        View remoteLayout = LayoutInflater.from(context).inflate(R.layout.player_chromecast_active, this, false);

        // create media control - maybe the user want to override this for customization
        mediaControls = createMediaControls();
        headerView = new L1VideoHeaderView(context);

        // create different video controllers
        mainVideoController = new L1MainVideoController(this, mainVideo, mediaControls, headerView);
        exoVideoController = new L1ExoVideoController2(this, exoplayerView, surface, mediaControls, headerView);
        midrollVideoController = new L1MidrollVideoController(
                this,
                midrollVideo);
        vastController = new L1VastVideoController(this, vastPlayer);
        freewheelController = new L1FreewheelVideoController(this, freewheelLayout);
        overlayController = new L1OverlayVideoController(this, mainLayout);
        settingsView = new L1VideoSettingsView(this);

        FrameLayout.LayoutParams subtitleParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        subtitleView = new SubtitleView(getContext());
        subtitleView.setLayoutParams(subtitleParams);

        // Shares mediaControls with the local controllers. It stays hidden until a remote device
        // is used.
        remoteVideoController = new L1RemoteVideoController(this, mediaControls, remoteLayout);
        remoteVideoController.hideYourself();

        progress = createProgressView();

        // On Lollipop and newer, elevation 4 makes the spinner, settings, ad and midroll views
        // draw above the video views whatever their child order.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            progress.setElevation(4);
            settingsView.setElevation(4);
            vastPlayer.setElevation(4);
            freewheelLayout.setElevation(4);
            midrollVideo.setElevation(4);
        }

        // Later children draw above earlier ones at equal elevation, so the main VideoView is at
        // the bottom and the progress view on top. addOwnVideoController inserts into this order
        // at its given index.
        addView(mainVideo);
        addView(exoplayerView);
        addView(remoteLayout);
        addView(mainLayout);
        addView(subtitleView);
        addView(settingsView);
        addView(vastPlayer);
        addView(freewheelLayout);
        addView(midrollVideo);
        addView(progress);

        mediaControls.setAnchorView(this);
        headerView.setAnchorView(this);
    }

    /**
     * Creates the view to show on loading.
     *
     * @return progress view
     */
    protected View createProgressView()
    {
        // The color filter is applied only when getProgressCircleColor returns something other
        // than -1. For example, an override returning Color.RED tints the default spinner with
        // SRC_ATOP.
        ProgressBar progressBar = new ProgressBar(ctx);
        if(getProgressCircleColor() != -1)
        {
            progressBar.getIndeterminateDrawable().setColorFilter(getProgressCircleColor(), PorterDuff.Mode.SRC_ATOP);
        }
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        return progressBar;
    }

    /**
     * override to let update progress color - applies only if progress generated by default code
     * (not when createProgressView is overwritten)
     *
     * @return color or -1 if default color should be used
     */
    public int getProgressCircleColor()
    {
        // -1 means keep the default. Because opaque white also has the int value -1, returning
        // white leaves the spinner untinted.
        return -1;
    }

    /**
     * Adds any L1AbstractVideoController to control other L1VideoProcessResult.
     *
     * @param controller any controller
     * @param targetView view to show while controller is working
     * @param pos        position of the view in the manager
     */
    public void addOwnVideoController(L1AbstractVideoController controller, View targetView, int pos)
    {
        // The controller is matched in _playCurrent by comparing the item's runtime class with
        // getResultClassName() through equals. targetView gets the shared full-size params and is
        // inserted at child index pos, with -1 appending as ViewGroup.addView does.
        externalVideoControllers.add(controller);
        targetView.setLayoutParams(childLayoutParams);
        addView(targetView, pos);
    }

    /**
     * add a logo on the video at the specified position
     * position 1 = top left, 2 = top right, 3 = bottom left, 4 = bottom right
     * if position is 0 no logo will be shown
     */
    public void addLogo(View logo, int position)
    {
        // The logo is stored even for position 0, so _playCurrent still toggles its visibility
        // although it was never added. Values other than 0 through 4 add it with no gravity set.
        this.logo = logo;
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        switch(position)
        {
            case 1:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 2:
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case 3:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 4:
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            default:
                break;
        }
        logo.setLayoutParams(lp);
        if(position != 0)
        {
            addView(logo);
        }
    }

    /**
     * Whether a button which triggers {@link #toggleFullscreen()} should be shown.
     *
     * @param show actively show/hide
     */
    public void setFullscreenButtonEnabled(boolean show)
    {
        // Read by the local set-up methods, so it takes effect at the next item; the remote set-up
        // always hides the button.
        fullscreenBtnEnabled = show;
    }

    /**
     * Start the video queue---- {@link #setVideos(java.util.List)}.
     */
    public void start()
    {
        // Three cases: with no videos it reports an error; with currentVideo past the end it
        // restarts at 0 (for example, 3 videos and currentVideo 5 play index 0); otherwise it
        // plays videos[currentVideo]. The first item gets no onStarted call, only items reached
        // through _advance do.
        if(videos == null || videos.size() == 0)
        {
            Log.e(getClass().getName(), "start: no videos provided");
            onError(null, null);
        }
        else if(videos.size() <= currentVideo)
        {
            // Recurses once through start(int), which sets currentVideo to 0 and lands in the last
            // branch.
            start(0);
        }
        else
        {
            // started is set before playback begins because _advance does nothing while it is
            // false.
            started = true;
            _startVideo(videos.get(currentVideo));
        }
    }

    /**
     * Starts the video queue at a defined index - {@link #setVideos(java.util.List)}.
     *
     * @param position index to start playing at
     */
    public void start(int position)
    {
        // position must not be negative: only too-large indices are caught, and a negative one
        // reaches videos.get.
        currentVideo = position;
        start();
    }

    /**
     * Call this to resume video playback from any paused state.
     */
    public void resume()
    {
        // Resumes the controller and sends the Akamai resume event. Observers are told even when
        // no controller is set, except for FreeWheel items; the primary listener is not called
        // here.
        if(currentController != null)
        {
            currentController.videoResume();
            if(akaTracker != null)
            {
                akaTracker.sendPlayerEvent(3);
            }
        }

        if(!(currentItem instanceof L1FreeWheelProcessResult))
        {
            for(VideoListener v : mVideoObservers)
            {
                v.onVideoResumed();
            }
        }
    }

    /**
     * Call this to pause video playback from any playing state.
     */
    public void pause()
    {
        // isPlaying is checked before videoPause is called, because after pausing the controls
        // would no longer report playing and observers would miss the event.
        if(getMediaControls().isPlaying() && !(currentItem instanceof L1FreeWheelProcessResult))
        {
            for(VideoListener v : mVideoObservers)
            {
                v.onVideoPaused();
            }
        }

        if(currentController != null)
        {
            currentController.videoPause();
            if(akaTracker != null)
            {
                akaTracker.sendPlayerEvent(2);
            }
        }
    }

    /**
     * Stops the video playback.
     */
    public void stop()
    {
        // Cancels the playFor countdown and any pending midroll starts first, so neither can fire
        // after the stop. External controllers are stopped only when some controller is current.
        // Resetting currentVideo makes the next start() begin at the first item.
        started = false;
        _cancelPlayForTimer();
        midrollHandler.removeMessages(MidrollHandler.MIDROLL_START);
        if(currentController != null)
        {
            currentController.videoStop();
            for(L1AbstractVideoController controller : externalVideoControllers)
            {
                controller.videoStop();
            }
            if(akaTracker != null)
            {
                akaTracker.sendPlayerEvent(5);
            }
        }
        for(VideoListener v : mVideoObservers)
        {
            v.onVideoStopped();
        }

        currentVideo = 0;
    }

    /**
     * Gets whether the player is currently started.
     *
     * @return started?
     */
    public boolean isStarted()
    {
        return started;
    }

    /**
     * Gets whether the current video should use the whole empty screen (ignore all black border aspectratio effects.
     *
     * @return use whole screen?
     */
    public boolean isFullscreen()
    {
        // Fullscreen state belongs to the primary listener; with none set the answer is always
        // false.
        if(mVideoListener != null)
        {
            return mVideoListener.isFullscreen();
        }
        else
        {
            return false;
        }
    }

    /**
     * Converts the current video from fullscreen/no-fullscreen to other.
     */
    public void toggleFullscreen()
    {
        if(mVideoListener != null)
        {
            mVideoListener.toggleFullscreen();
        }
    }

    /**
     * Saves the position of the current playing video, to restore it later with {@link #restoreSavedPosition()}.
     */
    public void saveCurrentPosition()
    {
        // Writes to the static L1VideoUtils.SavedVideoTime, shared by all manager instances.
        // Livestreams on L1MainVideoController are skipped, as are controllers that are not
        // L1AbstractVideoController.
        if(currentController instanceof L1AbstractVideoController)
        {
            if(!(currentController instanceof L1MainVideoController) ||
               !((L1MainVideoController)currentController).isCurrentVideoLivestream())
            {
                L1VideoUtils.SavedVideoTime = ((L1AbstractVideoController)currentController).getCurrentPosition();
            }
        }
    }

    /**
     * Restores the saved position from {@link #saveCurrentPosition()}.
     */
    public void restoreSavedPosition()
    {
        // Applies the same livestream and type checks as saveCurrentPosition before seeking to the
        // shared saved time.
        if(currentController instanceof L1AbstractVideoController)
        {
            if(!(currentController instanceof L1MainVideoController) ||
               !((L1MainVideoController)currentController).isCurrentVideoLivestream())
            {
                ((L1AbstractVideoController)currentController).seekTo(L1VideoUtils.SavedVideoTime);
            }
        }
    }

    /**
     * Internal listener to gain video listener updates.
     */
    public void videoPaused()
    {
        // Called by controllers when playback actually pauses. Unlike pause(), it notifies the
        // primary listener as well as every observer, with no FreeWheel exception.
        if(mVideoListener != null)
        {
            mVideoListener.onVideoPaused();
        }
        for(VideoListener v : mVideoObservers)
        {
            v.onVideoPaused();
        }
    }

    /**
     * Internal listener to gain video listener updates.
     */
    public void videoStarted()
    {
        // Reports a start as onVideoResumed to the listener and to every observer.
        if(mVideoListener != null)
        {
            Log.i(getClass().getName(), "Video started!");
            mVideoListener.onVideoResumed();
        }
        for(VideoListener v : mVideoObservers)
        {
            v.onVideoResumed();
        }
    }

    /**
     * Only reports a seek to the primary listener; setVideoPosition performs the actual seek.
     */
    public void seekTo()
    {
        if(mVideoListener != null)
        {
            mVideoListener.onVideoSeeked();
        }
    }

    /**
     * Internal method of the videocontroller to manually trigger videoPosition.
     *
     * @param position position to move player to
     */
    public void setVideoPosition(int position)
    {
        // Ignored unless the current controller is an L1AbstractVideoController.
        if(currentController instanceof L1AbstractVideoController)
        {
            ((L1AbstractVideoController)currentController).seekTo(position);
        }
    }

    /**
     * Internal method of the videocontroller to register video scroll listeners.
     *
     * @param listener listener to set
     */
    public void setSeekListener(final SeekBar.OnSeekBarChangeListener listener)
    {
        if(mediaControls != null)
        {
            mediaControls.setOnSeekBarChangeListener(listener);
        }
    }

    /**
     * Internal method of the videocontroller to set the seek bar thumb.
     *
     * @param thumb Drawable to set
     */
    public void setSeekerThumb(Drawable thumb)
    {
        if(mediaControls != null)
        {
            mediaControls.setSeekerThumb(thumb);
        }
    }

    /**
     * Internal method of the videocontroller to set the seek bar progress drawable.
     *
     * @param drawable Drawable to set
     */
    public void setSeekerProgressDrawable(Drawable drawable)
    {
        mediaControls.setSeekerProgressDrawable(drawable);
    }

    /**
     * Creates a custom mediacontrol view to be used, this only has to be overridden if the player does want to style
     * the media UI totally different.
     *
     * @return custom media view
     */
    public L1VideoMediaControls createMediaControls()
    {
        // Runs from init; override to supply a differently styled control view.
        return new L1VideoMediaControls(ctx);
    }

    public L1VideoMediaControls getMediaControls()
    {
        return mediaControls;
    }

    public void setMediaControls(L1VideoMediaControls controls)
    {
        // Replaces only this field; setAnchorView is not called on the new instance here.
        mediaControls = controls;
    }

    /**
     * Call this method to play the item on the provided remotePlayerInterface
     *
     * @param remotePlayerInterface device to play provided video
     * @param item                  video item to play
     */
    public void setupPlayingRemoteDevice(
            L1VideoRemotePlayerInterface remotePlayerInterface,
            L1VideoProcessResult item)
    {
        // Does nothing unless a remote controller exists, which init always creates. It increments
        // currentVideo, appends the item to the caller's list (or a new one), shows the remote
        // view with the interface flagged true and marks the queue started. It does not store the
        // interface in remoteInterface and does not show progress.
        if(remoteVideoController != null)
        {
            remotePlayerInterface.setOnRemoteStatusChangedListener(this);
            currentVideo++;
            if(videos == null)
            {
                videos = new ArrayList<>();
            }
            videos.add(item);
            currentItem = item;

            remoteVideoController.setRemotePlayerInterface(remotePlayerInterface, true);
            currentController = remoteVideoController;
            _setupRemoteVideoView();
            started = true;
        }
    }

    /**
     * Moves to the next index. For a queue of 2: item 0 completes, currentVideo becomes 1 and item
     * 1 starts with onStarted(1, item). When it completes, currentVideo becomes 2, onAllCompleted
     * fires and the queue resets. Observers never get onAllCompleted.
     */
    private void _advance()
    {
        Log.d("AKADEBUG", "advance()");
        currentVideo++;
        // Both places that set started to true ensure a videos list exists, so the size check
        // below is reached only with a list.
        if(!isStarted())
        {
            return;
        }

        //If it is not the last one - start a new one
        if(currentVideo < videos.size())
        {
            L1VideoProcessResult item = videos.get(currentVideo);
            _startVideo(item);
            if(mVideoListener != null)
            {
                mVideoListener.onStarted(currentVideo, item);
            }
            for(VideoListener v : mVideoObservers)
            {
                v.onStarted(currentVideo, item);
            }
        }
        else
        //If it is the last one - finalize
        {
            if(mVideoListener != null)
            {
                mVideoListener.onAllCompleted();
            }
            currentVideo = 0;
            started = false;
        }
    }

    /**
     * Called if video started playing first time - make sure the current playbutton is shown.
     */
    public void videoStartedPlaying()
    {
        // Refreshes the play/pause button. It arms the playFor countdown once per item:
        // getPlayFor() of 30 posts the runnable 30000 ms later. Because _startVideo cancels and
        // nulls it for each new item, a later restart of the same item after buffering does not
        // re-arm it.
        mediaControls.updatePausePlay();

        if(currentItem != null && currentItem.getPlayFor() > 0 && playForRunnable == null)
        {
            Log.i(getClass().getName(), "Video countdown started!");
            playForRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // stop() also calls _cancelPlayForTimer, which nulls playForRunnable, so the
                    // next item can arm a new countdown.
                    stop();
                    if(mVideoListener != null)
                    {
                        mVideoListener.onAllCompleted();
                        Log.i(getClass().getName(), "Video stopped!");
                    }
                }
            };
            playForHandler.postDelayed(playForRunnable, currentItem.getPlayFor() * 1000);
        }
    }

    private void _cancelPlayForTimer()
    {
        if(playForRunnable != null)
        {
            playForHandler.removeCallbacks(playForRunnable);
            playForRunnable = null;
        }
    }

    /**
     * The countdown is cancelled even when the view is detached, so a timer from the previous item
     * cannot fire. A detached view neither stores the item nor plays it.
     */
    private void _startVideo(L1VideoProcessResult item)
    {
        _cancelPlayForTimer();
        if(isViewDetached)
        {
            return;
        }

        showProgress();

        currentItem = item;

        _playCurrent(item);
    }

    /**
     * Routing precedence: external controllers, then Adverserve, VAST and FreeWheel ads, then a
     * connected remote device unless a disconnect is in progress, and finally local playback. Ad
     * items therefore always play locally.
     */
    private void _playCurrent(L1VideoProcessResult item)
    {
        for(int i = 0; i < externalVideoControllers.size(); i++)
        {
            L1AbstractVideoController controller = externalVideoControllers.get(i);
            if(item.getClass().equals(controller.getResultClassName()))
            {
                _playExternal(item, i);
                // External items return here, so they never schedule midrolls or send the Akamai
                // start event.
                return;
            }
        }

        if(item instanceof L1VideoAdverserveProcessResult)
        {
            _playAdverserve((L1VideoAdverserveProcessResult)item);
            if(logo != null)
            {
                logo.setVisibility(View.GONE);
            }
        }
        else if(item instanceof L1VastProcessResult)
        {
            _playVast((L1VastProcessResult)item);
            if(logo != null)
            {
                logo.setVisibility(View.GONE);
            }
        }
        else if(item instanceof L1FreeWheelProcessResult)
        {
            _playFreewheel((L1FreeWheelProcessResult)item);
            if(logo != null)
            {
                logo.setVisibility(View.GONE);
            }
        }
        else if(remoteInterface != null && remoteInterface.isConnected() && !isRemoteDeviceDisconnecting)
        {
            _playOnRemoteDevice(item);
        }
        else
        {
            _playVideo(item);
            // Cleared only after local playback started, so a later item can go to a
            // still-connected remote device again.
            isRemoteDeviceDisconnecting = false;
            if(logo != null)
            {
                logo.setVisibility(View.VISIBLE);
            }
        }

        // Any PLAY_MAIN item that reached this point, local or remote or ad, marks the main video
        // as started and sends the Akamai start event.
        if(item.getPlayTime() == L1VideoConfiguration.PlayTime.PLAY_MAIN)
        {
            mainVideoStarted = true;
            akaTracker = L1AkamaiAnalyticsTracker.getInstance();
            if(akaTracker != null)
            {
                akaTracker.sendPlayerEvent(1);
            }
        }
    }

    /**
     * Adverserve and VAST items both play through vastController; only their set-up methods differ
     * in the order they hide views.
     */
    private void _playAdverserve(L1VideoAdverserveProcessResult item)
    {
        _setupAdverserveView();
        vastController.videoStart(item);
    }

    private void _playVast(L1VastProcessResult item)
    {
        _setupVastView();
        vastController.videoStart(item);
    }

    private void _playFreewheel(L1FreeWheelProcessResult item)
    {
        _setupFreeWheelView();
        freewheelController.videoStart(item);
    }

    /**
     * Below Jelly Bean the VideoView controller plays the item, otherwise ExoPlayer. Midrolls are
     * scheduled only on this path, after videoStart, so remote, ad and external items never get
     * them. Each item played here schedules the whole midroll list again.
     */
    private void _playVideo(L1VideoProcessResult item)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            _setupVideoView();
            mainVideoController.videoStart(item);
        }
        else
        {
            _setupExoPlayerView();
            exoVideoController.videoStart(item);
        }

        _scheduleMidrolls();
    }

    private void _playOnRemoteDevice(L1VideoProcessResult item)
    {
        if(remoteInterface != null)
        {
            // Re-hands the stored interface with false before showing the view, so a controller
            // emptied by removeRemotePlayerInterface gets it back.
            remoteVideoController.setRemotePlayerInterface(remoteInterface, false);
        }
        _setupRemoteVideoView();
        remoteVideoController.videoStart(item);
    }

    private void _playExternal(L1VideoProcessResult item, int controllerPos)
    {
        _setupExternalVideoView(controllerPos);
        externalVideoControllers.get(controllerPos).videoStart(item);
    }

    /**
     * Like every set-up method, it first hides the previous current controller, which may be a
     * midroll or external one not in the fixed list, then hides the built-in controllers other
     * than its target, shows the target and makes it current.
     */
    private void _setupAdverserveView()
    {
        mediaControls.hide();
        headerView.hide();
        if(currentController != null)
        {
            currentController.hideYourself();
        }
        mainVideoController.hideYourself();
        exoVideoController.hideYourself();
        midrollVideoController.hideYourself();
        overlayController.hideYourself();
        remoteVideoController.hideYourself();
        freewheelController.hideYourself();
        vastController.showYourself();
        currentController = vastController;
    }

    private void _setupVastView()
    {
        if(currentController != null)
        {
            currentController.hideYourself();
        }
        midrollVideoController.hideYourself();
        overlayController.hideYourself();
        exoVideoController.hideYourself();
        mediaControls.hide();
        headerView.hide();
        mainVideoController.hideYourself();
        remoteVideoController.hideYourself();
        freewheelController.hideYourself();
        vastController.showYourself();
        currentController = vastController;
    }

    private void _setupFreeWheelView()
    {
        if(currentController != null)
        {
            currentController.hideYourself();
        }
        midrollVideoController.hideYourself();
        overlayController.hideYourself();
        exoVideoController.hideYourself();
        mediaControls.hide();
        headerView.hide();
        mainVideoController.hideYourself();
        remoteVideoController.hideYourself();
        // FreeWheel shows its own view, so the shared controls and header stay hidden.
        freewheelController.showYourself();
        vastController.hideYourself();
        currentController = freewheelController;
    }

    private void _setupVideoView()
    {
        if(currentController != null)
        {
            currentController.hideYourself();
        }
        midrollVideoController.hideYourself();
        overlayController.hideYourself();
        vastController.hideYourself();
        freewheelController.hideYourself();
        exoVideoController.hideYourself();
        remoteVideoController.hideYourself();
        // Local playback passes true to setShouldHide and the remote set-up passes false.
        mediaControls.setShouldHide(true);
        mediaControls.show();
        mediaControls.setShowsFullscreenButton(fullscreenBtnEnabled);
        headerView.setShouldHide(true);
        headerView.show();
        mainVideoController.showYourself();
        currentController = mainVideoController;
    }

    private void _setupExoPlayerView()
    {
        if(currentController != null)
        {
            currentController.hideYourself();
        }
        midrollVideoController.hideYourself();
        overlayController.hideYourself();
        vastController.hideYourself();
        freewheelController.hideYourself();
        remoteVideoController.hideYourself();
        mediaControls.setShouldHide(true);
        mediaControls.show();
        mediaControls.setShowsFullscreenButton(fullscreenBtnEnabled);
        headerView.setShouldHide(true);
        headerView.show();
        exoVideoController.showYourself();
        currentController = exoVideoController;
    }

    private void _setupRemoteVideoView()
    {
        if(currentController != null)
        {
            currentController.hideYourself();
        }
        midrollVideoController.hideYourself();
        overlayController.hideYourself();
        vastController.hideYourself();
        freewheelController.hideYourself();
        mainVideoController.hideYourself();
        exoVideoController.hideYourself();
        // The remote view keeps controls and header with setShouldHide(false) and never offers the
        // fullscreen button.
        mediaControls.setShouldHide(false);
        mediaControls.show();
        mediaControls.setShowsFullscreenButton(false);
        headerView.setShouldHide(false);
        headerView.show();
        remoteVideoController.showYourself();
        currentController = remoteVideoController;
    }

    private void _setupExternalVideoView(int controllerPos)
    {
        if(currentController != null)
        {
            currentController.hideYourself();
        }
        midrollVideoController.hideYourself();
        overlayController.hideYourself();
        vastController.hideYourself();
        freewheelController.hideYourself();
        mainVideoController.hideYourself();
        exoVideoController.hideYourself();
        // External controllers get no shared controls or header; they must provide their own UI.
        mediaControls.hide();
        mediaControls.setShouldHide(true);
        headerView.hide();
        remoteVideoController.hideYourself();
        externalVideoControllers.get(controllerPos).showYourself();
        currentController = externalVideoControllers.get(controllerPos);
    }

    public void setHeaderView(L1VideoHeaderView headerView)
    {
        // Replaces only this field; the controllers built in init keep the header they were given.
        this.headerView = headerView;
    }

    public void addVideoObserver(VideoListener videoListener)
    {
        // Duplicates are allowed, so an observer added twice is notified twice.
        // removeVideoObserver removes a single occurrence per call.
        if(mVideoObservers != null)
        {
            mVideoObservers.add(videoListener);
        }
    }

    public void removeVideoObserver(VideoListener videoListener)
    {
        if(mVideoObservers != null)
        {
            mVideoObservers.remove(videoListener);
        }
    }

    /**
     * Queues a delayed start message for every midroll, delayed by its start time.
     */
    private void _scheduleMidrolls()
    {
        // Only Adverserve and overlay items are scheduled; other types in the list are ignored.
        // Delays come from getStartTime in milliseconds, counted from when _playVideo runs on the
        // Handler's clock, not from the video position. For example, 60000 fires a minute later
        // even if the video was paused meanwhile.
        if(midrolls != null && midrolls.size() > 0)
        {
            for(L1VideoProcessResult item : midrolls)
            {
                if(item instanceof L1VideoAdverserveProcessResult)
                {
                    Message msg = new Message();
                    msg.obj = item;
                    msg.what = MidrollHandler.MIDROLL_START;
                    midrollHandler.sendMessageDelayed(msg, ((L1VideoAdverserveProcessResult)item).getStartTime());
                }
                else if(item instanceof L1VideoOverlayProcessResult)
                {
                    Message msg = new Message();
                    msg.obj = item;
                    msg.what = MidrollHandler.MIDROLL_START;
                    midrollHandler.sendMessageDelayed(msg, ((L1VideoOverlayProcessResult)item).getStartTime());
                }
            }
        }
    }

    /**
     * Drops pending midroll starts and handles a stop message for every midroll.
     */
    private void _unscheduleMidrolls()
    {
        // Removes every pending start, including requeued repeats, and then runs a stop
        // synchronously through handleMessage for each midroll, so the main controller is restored
        // before onComplete continues.
        if(midrolls != null && midrolls.size() > 0)
        {
            if(midrollHandler.hasMessages(MidrollHandler.MIDROLL_START))
            {
                midrollHandler.removeMessages(MidrollHandler.MIDROLL_START);
            }
            for(L1VideoProcessResult item : midrolls)
            {
                Message msg = new Message();
                msg.obj = item;
                msg.what = MidrollHandler.MIDROLL_STOP;
                midrollHandler.handleMessage(msg);
            }
        }
    }

    /**
     * Internally used handler to manage Midroll timings
     */
    private final class MidrollHandler extends Handler implements L1MidrollVideoController.OnMidrollCompleteListener
    {
        private static final int MIDROLL_START = 0;
        private static final int MIDROLL_STOP = 1;

        private boolean isMidRollShowing = false;

        @Override
        public void handleMessage(Message msg)
        {
            L1VideoProcessResult item = (L1VideoProcessResult)msg.obj;

            switch(msg.what)
            {
                // handle midroll start
                case MIDROLL_START:
                    // when midroll is already showing and next message arrives lets readd it
                    if(isMidRollShowing)
                    {
                        if(item instanceof L1VideoAdverserveProcessResult)
                        {
                            // put the message away again
                            L1VideoAdverserveProcessResult ovpr = (L1VideoAdverserveProcessResult)item;
                            if(ovpr.isRepeat())
                            {
                                // A copy is sent because the Looper recycles the dispatched
                                // message after handleMessage returns, and re-sending an in-use
                                // Message throws.
                                sendMessageDelayed(Message.obtain(msg), ovpr.getStartTime());
                            }
                        }
                        else if(item instanceof L1VideoOverlayProcessResult)
                        {
                            // put the message away again
                            L1VideoOverlayProcessResult ovpr = (L1VideoOverlayProcessResult)item;
                            if(ovpr.isRepeat())
                            {
                                sendMessageDelayed(Message.obtain(msg), ovpr.getStartTime());
                            }
                        }
                        return;
                    }

                    // start midroll ads
                    if(item instanceof L1VideoAdverserveProcessResult)
                    {
                        midrollVideoController.showYourself();
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        {
                            mainVideoController.hideYourself();
                        }
                        else
                        {
                            exoVideoController.videoPause();
                            exoVideoController.hideYourself();
                        }
                        overlayController.hideYourself();
                        midrollVideoController.videoStart(item);
                        // The controller reports the end of the ad through onMidrollComplete,
                        // which turns it into a stop message.
                        midrollVideoController.setOnMidrollCompleteListener(this);
                        isMidRollShowing = true;

                        currentController = midrollVideoController;

                        // put the message away again
                        L1VideoAdverserveProcessResult res = (L1VideoAdverserveProcessResult)item;
                        if(res.isRepeat())
                        {
                            sendMessageDelayed(Message.obtain(msg), res.getStartTime());
                        }
                    }
                    else if(item instanceof L1VideoOverlayProcessResult)
                    {
                        midrollVideoController.hideYourself();
                        overlayController.showYourself();
                        overlayController.videoStart(item);
                        overlayController.setOnMidrollCompleteListener(this);
                        currentController = overlayController;
                        isMidRollShowing = true;

                        // put the message away again
                        L1VideoOverlayProcessResult res = (L1VideoOverlayProcessResult)item;
                        if(res.isRepeat())
                        {
                            sendMessageDelayed(Message.obtain(msg), res.getStartTime());
                        }

                        // fire the next message with delay for deleting again
                        Message stopMessage = new Message();
                        stopMessage.obj = msg.obj;
                        stopMessage.what = MIDROLL_STOP;
                        sendMessageDelayed(Message.obtain(stopMessage), res.getShowTime());
                    }
                    break;
                // handle midroll complete / delete
                case MIDROLL_STOP:
                    // The main controller is restored only if a midroll or overlay is current, so
                    // a stop that arrives after another item took over leaves currentController
                    // alone. Only Adverserve items hide and pause the main view, so only they need
                    // it shown and resumed.
                    isMidRollShowing = false;

                    if(currentController == midrollVideoController || currentController == overlayController)
                    {
                        L1VideoController mainController = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                                ? mainVideoController : exoVideoController;
                        if(item instanceof L1VideoAdverserveProcessResult)
                        {
                            mainController.showYourself();
                            mainController.videoResume();
                        }

                        currentController = mainController;
                    }

                    midrollVideoController.hideYourself();
                    overlayController.hideYourself();
                    break;
            }
            super.handleMessage(msg);
        }

        /**
         * Runs the stop path synchronously instead of posting it, so the main view returns at once
         * when the ad ends.
         */
        @Override
        public void onMidrollComplete(L1VideoProcessResult item)
        {
            Message msg = new Message();
            msg.what = MIDROLL_STOP;
            msg.obj = item;

            isMidRollShowing = false;

            handleMessage(msg);
        }
    }

    /**
     * Set all videos to be played.
     *
     * @param videos list of all videos and interstitals
     */
    public void setVideos(List<L1VideoProcessResult> videos)
    {
        // Stores the caller's list itself, not a copy, so later changes to it affect the queue and
        // setupPlayingRemoteDevice appends to it.
        this.videos = videos;
    }

    /**
     * Set all midrolls to be played.
     *
     * @param midrolls list of midrolls and advertisings
     */
    public void setMidrolls(List<L1VideoProcessResult> midrolls)
    {
        // Read each time _playVideo schedules midrolls and when they are unscheduled.
        this.midrolls = midrolls;
    }

    /**
     * Get a list of all available videos.
     *
     * @return all videos
     */
    public List<L1VideoProcessResult> getVideos()
    {
        return videos;
    }

    /**
     * Returns the current playing position of a main video player.
     *
     * @return current position
     */
    public long getCurrentVideoPosition()
    {
        // Returns 0 when the current controller is not an L1AbstractVideoController.
        long currentPosition = 0;

        if(currentController instanceof L1AbstractVideoController)
        {
            currentPosition = ((L1AbstractVideoController)currentController).getCurrentPosition();
        }

        return currentPosition;
    }

    public boolean isPlaying()
    {
        if(currentController != null)
        {
            return currentController.isPlaying();
        }
        return false;
    }

    /**
     * Gets the whole video duration for MediaPlayer.
     *
     * @return duration
     */
    public long getVideoDuration()
    {
        // Only the VideoView, ExoPlayer and remote controllers report a duration; ads, midrolls,
        // overlays and external controllers yield 0.
        long duration = 0;

        if(currentController instanceof L1MainVideoController)
        {
            duration = ((L1MainVideoController)currentController).getDuration();
        }
        else if(currentController instanceof L1ExoVideoController2)
        {
            duration = ((L1ExoVideoController2)currentController).getDuration();
        }
        else if(currentController instanceof L1RemoteVideoController)
        {
            duration = ((L1RemoteVideoController)currentController).getDuration();
        }

        return duration;
    }

    /**
     * Make a progress visible in the UI
     */
    public void showProgress()
    {
        progress.setVisibility(VISIBLE);
    }

    /**
     * Make a progress hide in the UI
     */
    public void hideProgress()
    {
        progress.setVisibility(GONE);
    }

    /**
     * Broadcast receiver that resumes the current controller when an ad was closed
     */
    private class AdBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Resumes whatever controller is current, including a midroll or ad controller.
            if(ACTION_AD_CLOSED.equals(intent.getAction()) && currentController != null)
            {
                currentController.videoResume();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is caught so detaching never fails.
        try
        {
            getContext().unregisterReceiver(adReceiver);
        }
        catch(IllegalArgumentException e)
        {
            e.printStackTrace();
        }

        // Set before the super call so any later _startVideo returns without playing.
        isViewDetached = true;

        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow()
    {
        isViewDetached = false;

        IntentFilter filter = new IntentFilter(ACTION_AD_CLOSED);
        // Registered on every attach to match the unregister on every detach.
        getContext().registerReceiver(adReceiver, filter);

        super.onAttachedToWindow();
    }

    /**
     * Hook for cleanup; cancels a pending play time limit by default.
     */
    public void onDestroy()
    {
        // Cancels only the playFor countdown; midroll messages and receivers are handled
        // elsewhere.
        _cancelPlayForTimer();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Lets the overlay controller adapt to the new size after rotation or another
        // configuration change.
        overlayController.resize();
    }

    @Override
    public void onDeviceSelected()
    {
        // The spinner stays until onConnected, onDisconnected or onConnectionError hides it.
        showProgress();
    }

    @Override
    public void onConnected()
    {
        // When playback is running, a non-ad item moves to the remote device. Its local position
        // is saved into the item first, so 42000 ms played locally is stored as the item's play
        // position before the remote start. Adverserve and VAST items keep playing locally.
        hideProgress();

        if(isStarted())
        {
            boolean skipUpdate =
                    currentItem instanceof L1VideoAdverserveProcessResult || currentItem instanceof L1VastProcessResult;

            if(!skipUpdate)
            {
                // take main video screen position
                if(currentController != null)
                {
                    if(currentController instanceof L1AbstractVideoController)
                    {
                        int pos = ((L1AbstractVideoController)currentController).getCurrentPosition();
                        currentItem.setCurrentPlayPosition(pos);
                    }

                    if(currentController.isPlaying())
                    {
                        // The local controller is stopped only if it is playing, so a paused video
                        // is left as it is.
                        currentController.videoStop();
                    }
                }

                // now connect and start
                _playOnRemoteDevice(currentItem);
            }
        }

        if(mChromecastConnectionListener != null)
        {
            mChromecastConnectionListener.onChromecastConnected();
        }
    }

    @Override
    public void onDisconnected(long position)
    {
        hideProgress();

        if(mChromecastConnectionListener != null)
        {
            mChromecastConnectionListener.onChromecastDisconnected(position);
        }

        // Resumes locally at the position the remote device reported.
        startVideoAtPosition(position);
    }

    /**
     * Acts only while started and playing remotely. A position of 0 or less keeps the position
     * already stored in the item. The interface is dropped and the flag set, so _startVideo
     * restarts the item on the local branch.
     */
    public void startVideoAtPosition(long position)
    {
        if(isStarted() && currentController instanceof L1RemoteVideoController)
        {
            if(position > 0)
            {
                currentItem.setCurrentPlayPosition((int)position);
            }

            isRemoteDeviceDisconnecting = true;
            remoteVideoController.removeRemotePlayerInterface();
            remoteInterface = null;

            _startVideo(currentItem);
        }
    }

    @Override
    public void onConnectionError()
    {
        // The remote player is stopped and released, but remoteInterface itself is not cleared
        // here, so the flag is what forces _startVideo onto local playback.
        hideProgress();

        Toast.makeText(
                getContext(),
                R.string.remote_device_connection_lost,
                Toast.LENGTH_SHORT).show();

        if(currentController instanceof L1RemoteVideoController)
        {
            if(remoteInterface != null)
            {
                remoteInterface.stop();
                remoteVideoController.removeRemotePlayerInterface();
            }

            isRemoteDeviceDisconnecting = true;
            _startVideo(currentItem);
        }
    }

    @Override
    public void onRemoteStatusChanged()
    {
        // Keeps the shared play/pause button in step with the remote player's state.
        if(currentController instanceof L1RemoteVideoController)
        {
            mediaControls.updatePausePlay();
        }
    }

    @Override
    public void onConnectionSuspended()
    {
        // The spinner stays until onConnectionRecovered or another remote callback hides it.
        showProgress();

        Toast.makeText(
                getContext(),
                R.string.remote_device_connection_suspended,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionRecovered()
    {
        hideProgress();

        // The ###device### placeholder in the resource text is replaced with the device name,
        // using the remote_device string when there is no interface and a fixed English name when
        // the interface returns null.
        String text = getContext().getString(R.string.remote_device_connection_recovered);
        String remoteDeviceName;
        if(remoteInterface == null)
        {
            remoteDeviceName = getContext().getString(R.string.remote_device);
        }
        else
        {
            remoteDeviceName = remoteInterface.getDeviceName();
        }
        if(remoteDeviceName == null)
        {
            remoteDeviceName = "Remote Device";
        }
        text = text.replace("###device###", remoteDeviceName);

        Toast.makeText(
                getContext(),
                text,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRemotePlayerBuffering()
    {
        // Remote buffering shows the spinner; the playing, paused and idle states below all hide
        // it.
        showProgress();
    }

    @Override
    public void onRemotePlayerPlaying()
    {
        hideProgress();
    }

    @Override
    public void onRemotePlayerPaused()
    {
        hideProgress();
    }

    @Override
    public void onRemotePlayerIdle()
    {
        hideProgress();
    }

    /**
     * Get the current video settings for this player. Multiple views are able to interact with the video player
     *
     * @return video settings
     */
    @NonNull
    public L1VideoSettingsConfig getVideoSettingsConfig()
    {
        // Returns the live object. Changing it directly does not refresh the settings button or
        // the subtitle visibility; only setVideoSettingsConfig does.
        return videoSettingsConfig;
    }

    /**
     * Set the current video settings for this player.
     *
     * @param config video settings
     */
    public void setVideoSettingsConfig(@NonNull L1VideoSettingsConfig config)
    {
        // Stores the new config, refreshes the settings button and shows the subtitle view only
        // when text track selection is enabled.
        videoSettingsConfig = config;
        mediaControls.updateSettingsButton();

        // make adjustments
        subtitleView.setVisibility(videoSettingsConfig.isTrackSelectionTextEnabled() ? VISIBLE : GONE);
    }

    /**
     * Show the current settings menu.
     */
    public void showSettingsView()
    {
        // provide settings to view
        if(currentController instanceof L1ExoVideoController2)
        {
            // Only the ExoPlayer controller has a track selector. With any other controller the
            // view keeps whatever selector it last received.
            settingsView.setTrackSelector(((L1ExoVideoController2)currentController).getTrackSelector());
        }
        settingsView.show();
    }

    /**
     * Hide the current settings menu.
     */
    public void hideSettingView()
    {
        settingsView.hide();
    }

    public SubtitleView getSubtitleView()
    {
        return subtitleView;
    }

    /**
     * Callback for ad clicks with the item and an id; setAdClickListener stores one.
     */
    public interface AdClickListener
    {
        void onAdClicked(L1VideoProcessResult item, String id);
    }
}
