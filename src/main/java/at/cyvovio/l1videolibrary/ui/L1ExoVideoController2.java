/*
 * Plays media URLs through an ExoPlayer instance into a TextureView or SurfaceView, while serving
 * as the playback backend for L1VideoMediaControls and reporting state to the L1VideoManager.
 * videoStart records the result and its single URL, releases any previous player, then
 * initializePlayer creates a player when none exists and prepares a media source whenever
 * playerNeedsSource is set. releasePlayer saves the window index and position, so a later
 * initializePlayer (from videoResume) can seek back when the timeline was static. Player callbacks
 * drive the manager's progress indicator, completion and error handling, and the settings button
 * appears only when a track type enabled in the manager's settings is present.
 */
package at.cyvovio.l1videolibrary.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;

import at.cyvovio.l1videolibrary.R;
import at.cyvovio.l1videolibrary.exoplayer2.ExoAnalyticsListener;
import at.cyvovio.l1videolibrary.exoplayer2.L1ExoEventLogger;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.ui.views.L1VideoHeaderView;
import at.cyvovio.l1videolibrary.utils.L1VideoUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class L1ExoVideoController2 extends L1AbstractVideoController implements
        Player.EventListener, AudioRendererEventListener, VideoRendererEventListener, MediaSourceEventListener,
        DefaultDrmSessionEventListener, MetadataOutput, L1VideoMediaControls.ExtendedPlayerControl,
        MediaController.MediaPlayerControl, View.OnTouchListener {

    /**
     * URIs prepared by initializePlayer; videoStart fills it with exactly one parsed media URL,
     * and more than one entry would be played back to back through a ConcatenatingMediaSource.
     */
    private List<Uri> uris;
    /**
     * Set when a new player is created or after a playback error; initializePlayer prepares a
     * fresh source only while it is true and then clears it.
     */
    private boolean playerNeedsSource;
    /**
     * Position saved by releasePlayer for restoring; videoStart sets C.TIME_UNSET so a new video
     * starts at the window's default position instead.
     */
    private long playerPosition;
    /**
     * Window index saved by releasePlayer, used for restoring and also read by isSeekable; it
     * starts at 0.
     */
    private int playerWindow;

    /**
     * HTTP factory carrying the shared bandwidth meter, used for media loading of every source
     * type.
     */
    private DataSource.Factory mediaDataSourceFactory;
    /**
     * True when the last window of the latest timeline is not dynamic; it decides whether a
     * recreated player seeks back and whether prepare keeps that position.
     */
    private boolean isTimelineStatic;
    private SimpleExoPlayer player;
    private AspectRatioFrameLayout parentLayout;
    private L1VideoMediaControls controls;
    private L1VideoHeaderView headerView;
    private TextureView textureView;
    private SurfaceView surfaceView;
    private Context context;
    /**
     * Reused scratch object so timeline queries in onTimelineChanged and isSeekable do not
     * allocate on each call.
     */
    private Timeline.Window window;
    /**
     * Scratch period for the livestream offset in getCurrentPosition; it is only assigned in
     * videoStart.
     */
    private Timeline.Period period;

    private Handler mainHandler;

    private DefaultTrackSelector trackSelector;
    /**
     * Compared by reference in onTracksChanged so the unsupported-track toasts appear once per new
     * track set, not on every track change.
     */
    private TrackGroupArray lastSeenTrackGroupArray;

    private L1ExoEventLogger eventLogger;
    /**
     * Static, so all controller instances feed one bandwidth estimate.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    /**
     * Result currently loaded; videoStart compares against it by reference to decide whether to
     * reset the player.
     */
    private L1VideoProcessResult currentVideo;


    /**
     * Expects videoViewParent to be a TextureView or SurfaceView; for any other view neither field
     * is set and the player gets no video output.
     */
    public L1ExoVideoController2(L1VideoManager videoManager, AspectRatioFrameLayout parent, View videoViewParent, L1VideoMediaControls controls, L1VideoHeaderView headerView) {
        super(videoManager);

        this.parentLayout = parent;
        this.controls = controls;
        this.headerView = headerView;
        this.context = videoManager.getContext();

        mainHandler = new Handler();
        // Relies on getManager(), which works here because super(videoManager) has already run.
        mediaDataSourceFactory = buildDataSourceFactory(true);


        // Default 16:9 frame until onVideoSizeChanged reports the real aspect ratio.
        parentLayout.setAspectRatio(16/9f);

        window = new Timeline.Window();

        if (videoViewParent instanceof TextureView) {
            textureView = (TextureView)videoViewParent;
        } else if (videoViewParent instanceof SurfaceView) {
            surfaceView = (SurfaceView) videoViewParent;
        }

        L1VideoUtils.setDefaultCookieManager();
    }

    /**
     * Configures or hides the header overlay from the result's flags; it runs only when videoStart
     * receives a different result.
     */
    private void initHeaderView(L1VideoProcessResult videoMetaData) {
        // set up Share and Title
        if(videoMetaData.isShowTitleInPlayer()) {
            // With nothing to show, the flag is cleared on the result itself, so onTouch later
            // skips showing the header for this video.
            if (videoMetaData.getTitle() == null && videoMetaData.getShareUrl() == null) {
                videoMetaData.setShowTitleInPlayer(false);
                headerView.hide();
            } else {
                headerView.setTitle(videoMetaData.getTitle());
                headerView.setShareUrl(videoMetaData.getShareUrl());
                headerView.setShareSubject(videoMetaData.getShareMessage());
            }
        } else {
            headerView.hide();
        }
    }

    /**
     * Runs in two steps: create and wire a player if none exists, then prepare a source if one is
     * needed; an existing player with a source is left as is.
     */
    private void initializePlayer() {
        boolean needNewPlayer = player == null;
        if (needNewPlayer) {
            TrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
            // A new player reports its tracks afresh, so the toast guard is reset to let
            // unsupported-track warnings appear again.
            lastSeenTrackGroupArray = null;
            player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
            player.addListener(this);

            player.addTextOutput(new TextOutput() {
                @Override
                public void onCues(List<Cue> cues) {
                    // Subtitles are drawn only while text track selection is enabled in the
                    // manager's settings; otherwise cues are dropped.
                    if(getManager().getVideoSettingsConfig().isTrackSelectionTextEnabled()) {
                        getManager().getSubtitleView().setCues(cues);
                    }
                }
            });

            eventLogger = new L1ExoEventLogger(trackSelector);
            player.addListener(eventLogger);
            player.addAnalyticsListener(new ExoAnalyticsListener());

            // Points the controls back at this controller for play, pause, seek and fullscreen
            // calls.
            controls.setMediaPlayer(this);
            controls.setVideoManager(getManager());
            controls.setExtendedPlayerControl(this);

            if (textureView != null) {
                player.setVideoTextureView(textureView);
            } else if (surfaceView != null) {
                player.setVideoSurfaceView(surfaceView);
            }

            // Restore only applies to static timelines; isTimelineStatic still holds the value
            // from the released player's last timeline.
            if (isTimelineStatic) {
                // TIME_UNSET here means a new video from videoStart, so playback starts at the
                // window's default position rather than 0.
                if (playerPosition == C.TIME_UNSET) {
                    player.seekToDefaultPosition(playerWindow);
                } else {
                    player.seekTo(playerWindow, playerPosition);
                }
            }
            player.setPlayWhenReady(true);
            // A newly created player never has a source, so preparation below always follows.
            playerNeedsSource = true;
        }

        if (playerNeedsSource) {
            // initialize player with the correct data source

            // Build the media sources.
            MediaSource[] mediaSourcesArray = new MediaSource[uris.size()];
            for (int i = 0; i < uris.size(); i++) {
                mediaSourcesArray[i] = buildMediaSource(uris.get(i), null);
            }
            // One source is used directly; several are wrapped so they play in sequence as
            // separate windows.
            MediaSource mediaSource = mediaSourcesArray.length == 1 ? mediaSourcesArray[0]
                    : new ConcatenatingMediaSource(mediaSourcesArray);
            // resetPosition and resetState are the inverse of isTimelineStatic, so for a static
            // timeline the seek done above survives prepare, while for a dynamic or unknown one
            // playback starts from the default position.
            player.prepare(mediaSource, !isTimelineStatic, !isTimelineStatic);
            playerNeedsSource = false;
        }

        updateSettingsButtonVisibility();
    }

    /**
     * Picks a source type from the file extension; for example a last path segment "master.m3u8"
     * infers TYPE_HLS and "clip.mp4" infers TYPE_OTHER, which uses the extractor source.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type;
        // A non-empty override extension wins over the URI's own extension, so a URL without a
        // usable suffix can still be typed.
        if( overrideExtension != null && !TextUtils.isEmpty(overrideExtension) ) {
            type = Util.inferContentType("." + overrideExtension);
        } else {
            type = Util.inferContentType(uri.getLastPathSegment());
        }
        switch (type) {
            case C.TYPE_DASH:
                Log.v(getClass().getSimpleName(), "build MediaSource DASH");
                // DASH segment loading uses the metered factory while manifest requests use a
                // factory without the bandwidth meter, so manifest fetches do not affect the
                // bandwidth estimate.
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false))
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                Log.v(getClass().getSimpleName(), "build MediaSource HLS");
                return new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
            // Other inferred types, such as C.TYPE_SS for ".ism" paths, are not handled and throw
            // at preparation time.
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Builds an HTTP factory whose user agent comes from Util.getUserAgent with the application
     * info's name; the shared meter is attached only when requested.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        String userAgent = Util.getUserAgent(getManager().getContext(), getManager().getContext().getApplicationInfo().name);
        return new DefaultHttpDataSourceFactory(userAgent, useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * Saves the window and position before releasing so initializePlayer can restore them; the
     * track selector is kept, and a second call with no player does nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            playerWindow = player.getCurrentWindowIndex();
            playerPosition = player.getCurrentPosition();
            player.release();
            player = null;
            eventLogger = null;
        }
    }

    /**
     * Position i is in milliseconds within the current window, and both branches seek in that
     * window.
     */
    @Override
    public void seekTo(int i) {
        if (player!=null) {
            // for livestream  seekTo to i is seekTo from livestream start
            if(isCurrentVideoLivestream()) {
                player.seekTo(player.getCurrentWindowIndex(), i);
            }else {
                player.seekTo(i);
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        if (player == null) {
            return 0;
        }
        long position = player.getCurrentPosition();

        // For livestreams the window-relative position is converted to a period-relative one: if
        // the period starts 600000 ms before the window (offset -600000) and the player is 30000
        // ms in, 630000 is returned.
        if(isCurrentVideoLivestream()) {
            Timeline currentTimeline = player.getCurrentTimeline();
            if (!currentTimeline.isEmpty()) {
                position =  position - currentTimeline.getPeriod(player.getCurrentPeriodIndex(), period).getPositionInWindowMs();
            }
        }
        return (int) position;
    }

    @Override
    public int getDuration() {
        if (player == null) {
            return 0;
        }
        long duration = player.getDuration();
        // Unknown duration, as with live streams before it is known, is reported as 0 rather than
        // the TIME_UNSET sentinel.
        return duration == C.TIME_UNSET ? 0 : (int) duration;
    }

    @Override
    public boolean isCurrentVideoLivestream() {
        return currentVideo != null && currentVideo.isLivestream();
    }

    @Override
    public Class<?> getResultClassName() {
        return L1VideoProcessResult.class;
    }

    @Override
    public void start() {
        if (player!=null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause() {
        if (player!=null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void videoStart(L1VideoProcessResult result) {
        // Reference comparison: the same result object keeps the existing player and its position,
        // and only initializePlayer and the control setup below run again.
        if( currentVideo != result ) {
            uris = new ArrayList<>();
            uris.add(Uri.parse(result.getMediaUrl()));

            currentVideo = result;
            initHeaderView(result);


            if(parentLayout.getVisibility() != View.VISIBLE) {
                parentLayout.setVisibility(View.VISIBLE);
            }
            if (player!=null) {
                if(player.getPlayWhenReady()) {
                    player.stop();
                }
                // Release stores the old position, but it is replaced with TIME_UNSET right after
                // so the new video starts at its default position; playerWindow keeps the old
                // index.
                releasePlayer();
            }
            playerPosition = C.TIME_UNSET;
        }

        initializePlayer();

        // Created after initializePlayer, so getCurrentPosition only has a period object once a
        // video has been started.
        period = new Timeline.Period();


        // Livestreams hide progress, duration and position in the controls; others show them, so
        // switching videos restores the right set.
        if(currentVideo.isLivestream()) {
            controls.hideProgress();
            controls.hideDuration();
            controls.hidePosition();
        }else {
            controls.showProgress();
            controls.showDuration();
            controls.showPosition();
        }
    }

    @Override
    public void videoPause() {
        // Pausing releases the player entirely, saving its place; videoResume recreates it and
        // seeks back when the timeline was static.
        releasePlayer();
    }

    @Override
    public void videoResume() {
        initializePlayer();
    }

    @Override
    public void videoStop() {
        if (player!=null) {
            player.stop();
        }

        // Stops before releasing; hideYourself then calls releasePlayer again, which finds no
        // player and does nothing.
        releasePlayer();
        hideYourself();
    }

    @Override
    public boolean isPlaying () {
        // Based on playWhenReady, not the playback state, so a buffering player that is set to
        // play counts as playing.
        return (player == null || player.getPlayWhenReady());
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public int getBufferPercentage () {
        int percentage = 0;
        if (player != null) {
            percentage = player.getBufferedPercentage();
        }
        return percentage;
    }

    @Override
    public boolean canSeekBackward() {
        return isSeekable();
    }

    @Override
    public boolean canSeekForward() {
       return isSeekable();
    }

    /**
     * Checks the window at index playerWindow, which is the index saved at the last release (0 by
     * default); false without a player or with an empty timeline.
     */
    private boolean isSeekable() {
       if ( player != null ) {
           Timeline timeline = player.getCurrentTimeline();
           if( timeline != null) {
               return !timeline.isEmpty() && timeline.getWindow(playerWindow, window).isSeekable;
           }
       }
       return false;
    }

    @Override
    public int getAudioSessionId() {
        if ( player != null) {
            return player.getAudioSessionId();
        }
        // 0 stands for no session while no player exists.
        return 0;
    }

    @Override
    public void showYourself() {
        parentLayout.setVisibility(View.VISIBLE);

        // Touches on the frame are routed to onTouch only while the controller is shown.
        parentLayout.setOnTouchListener(this);
        parentLayout.requestFocus();
    }

    @Override
    public void hideYourself() {
        // Releasing first keeps the saved position for a later videoResume before the frame is
        // hidden and detached from touches.
        releasePlayer();

        parentLayout.setVisibility(View.GONE);

        parentLayout.setOnTouchListener(null);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onVideoSizeChanged(int width, int height,
                                   int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Display aspect is width times pixel aspect over height: 1280x720 with pixel ratio 1
        // gives 1.78; a height of 0 falls back to 1 to avoid dividing by zero.
        float videoAspectRatio = (height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);

        parentLayout.setAspectRatio(videoAspectRatio);

        String msg = "onVideoSizeChanged()" + ": width=" + width + " height=" + height + " unappliedRotationDegrees="+unappliedRotationDegrees + " pixelWidthHeightRatio="+pixelWidthHeightRatio;
        Log.i("ExoPlayer", msg);
    }


    @Override
    public boolean isFullScreen() {
        return getManager().isFullscreen();
    }

    @Override
    public void toggleFullScreen() {
        getManager().toggleFullscreen();
    }

    @Override
    public void seekFinished() {
        // Forwards the end of a seek from the controls to the manager.
        getManager().seekTo();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try{
            // Controllable videos show the controls and, when the title flag is still set, the
            // header; other videos treat a finger lift as an ad click.
            if(currentVideo!=null && currentVideo.canControl()){
                controls.show();
                if(currentVideo.isShowTitleInPlayer()){
                    headerView.show();
                }
            }else if(currentVideo!=null && motionEvent.getAction() == MotionEvent.ACTION_UP){
                getManager().onAdClicked(currentVideo);
            }
        }catch (Exception e){
            //ignore
        }
        // Always consumes the event so the frame keeps receiving the rest of the gesture,
        // including the ACTION_UP; exceptions in the handling are swallowed.
        return true;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // Uses the last window: a live stream whose window is dynamic gives false, an on-demand
        // file gives true, and an empty timeline gives false.
        isTimelineStatic = !timeline.isEmpty()
                && !timeline.getWindow(timeline.getWindowCount() - 1, window).isDynamic;
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        updateSettingsButtonVisibility();
        // Reference comparison, so toasts fire only when the player delivers a new track group
        // array, not when the same tracks are reselected.
        if (trackGroups != lastSeenTrackGroupArray) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    Toast.makeText(context, R.string.error_unsupported_video, Toast.LENGTH_LONG).show();
                }
                if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    Toast.makeText(context, R.string.error_unsupported_audio, Toast.LENGTH_LONG).show();
                }
            }
            lastSeenTrackGroupArray = trackGroups;
        }
    }


    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onMetadata(Metadata metadata) {

    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData) {

    }

    @Override
    public void onAudioInputFormatChanged(Format format) {

    }

    @Override
    public void onAudioDecoderInitialized(String s, long initializedDurationMs, long initializationDuration) {

    }

    @Override
    public void onAudioDisabled(DecoderCounters decoderCounters) {

    }

    @Override
    public void onAudioEnabled(DecoderCounters decoderCounters) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Maps player states onto the manager: idle and ready hide the progress indicator, ready
        // also reports playback started, buffering shows it, and ended reports completion of the
        // current result.
        switch (playbackState){
            case Player.STATE_IDLE:
                getManager().hideProgress();
                break;
            case Player.STATE_READY:
                getManager().hideProgress();
                getManager().videoStartedPlaying();
                break;
            case Player.STATE_BUFFERING:
                getManager().showProgress();
                break;
            case Player.STATE_ENDED:
                getManager().onComplete(currentVideo);
                break;
        }
        // Track info can change with state, so the settings button is re-evaluated after every
        // state change.
        updateSettingsButtonVisibility();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        String errorString = null;
        // A specific message is built only for renderer decoder initialisation failures; other
        // errors are still logged by stack trace and forwarded.
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                // A null decoder name means no usable decoder was found (or the decoder query
                // itself failed); a named decoder means one existed but could not be created.
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = context.getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString = context.getString(R.string.error_no_secure_decoder,
                                decoderInitializationException.mimeType);
                    } else {
                        errorString = context.getString(R.string.error_no_decoder,
                                decoderInitializationException.mimeType);
                    }
                } else {
                    errorString = context.getString(R.string.error_instantiating_decoder,
                            decoderInitializationException.decoderName);
                }
            }
        }
        if (errorString != null) {
            Log.e(this.getClass().getSimpleName(), errorString);
        }
        // Marks the source for re-preparation so the next initializePlayer, for example from
        // videoResume, prepares again on the existing player.
        playerNeedsSource = true;
        e.printStackTrace();
        // Every error reaches the manager together with the result that was playing.
        getManager().onError(e, currentVideo);
    }

    @Override
    public void onDrmKeysLoaded() {

    }

    @Override
    public void onDrmSessionManagerError(Exception e) {

    }

    @Override
    public void onDrmKeysRestored() {

    }

    @Override
    public void onDrmKeysRemoved() {

    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {

    }

    @Override
    public void onAudioSessionId(int audioSessionId) {

    }

    @Override
    public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {

    }

    @Override
    public void onVideoDecoderInitialized(String s, long initializedDurationMs, long initializationDuration) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters decoderCounters) {

    }

    @Override
    public void onVideoEnabled(DecoderCounters decoderCounters) {}

    @Override
    public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {

    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {

    }

    @Override
    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {

    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData) {

    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    /**
     * Hidden without a player; the null check also guards hasTracks, which calls into the player.
     */
    private void updateSettingsButtonVisibility() {
        if(player == null){
            controls.setSettingsButtonVisibility(false);
        }else {
            controls.setSettingsButtonVisibility(hasTracks());
        }
    }

    /**
     * Returns true as soon as one renderer has at least one track group whose type is enabled in
     * the settings; for example a video renderer with tracks but video selection disabled,
     * followed by an audio renderer with tracks and audio selection enabled, returns true.
     */
    private boolean hasTracks(){
        // look up, if for current video selectable video, audio or subtitle tracks are available
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        // Mapped info is null until the selector has processed tracks for the prepared source, in
        // which case no button is shown.
        if (mappedTrackInfo != null) {
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
                if (trackGroups.length != 0) {
                    int trackType = player.getRendererType(i);

                    if(trackType == C.TRACK_TYPE_VIDEO && getManager().getVideoSettingsConfig().isTrackSelectionVideoEnabled()){
                        return true;
                    }else if(trackType == C.TRACK_TYPE_AUDIO && getManager().getVideoSettingsConfig().isTrackSelectionAudioEnabled()) {
                        return true;
                    }else if(trackType == C.TRACK_TYPE_TEXT && getManager().getVideoSettingsConfig().isTrackSelectionTextEnabled()){
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Null before the first player is created; after a release it still returns the previous
     * player's selector until a new player replaces it.
     */
    public DefaultTrackSelector getTrackSelector() {
        return trackSelector;
    }
}
