/*
 * Plays a Prirono stream in a SurfaceView and drives the library's media controls. videoStart
 * stores the result, creates a StreamPlayer from the app-wide PrironoSystem, authorizes it and
 * requests playback. The stream player answers through gotUrl, which resets a single reused
 * MediaPlayer, points it at that URL and prepares it. onPrepared hides the progress indicator,
 * starts playback, restores any saved position and notifies Prirono's listener. Completion, player
 * errors and IO failures all end in the manager's onComplete. videoStop only stops the players,
 * while onDestroy releases them and clears the fields.
 */
package at.cyvovio.laola1tv.video.prirono;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.ui.L1AbstractVideoController;
import at.cyvovio.l1videolibrary.ui.L1VideoManager;
import at.cyvovio.l1videolibrary.ui.L1VideoMediaControls;
import at.cyvovio.laola1tv.L1TVApplication;
import at.cyvovio.laola1tv.utils.L1TVLog;

import com.prirono.android.client.OctoStatic;

import java.io.IOException;

import prirono.osa2.Problem;
import prirono.osa2.android.PrironoSystem;
import prirono.osa2.android.StreamPlayer;
import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.ProblemListener;

public class L1TVPrironoVideoController extends L1AbstractVideoController implements ProblemListener, StreamPlayerListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, L1VideoMediaControls.ExtendedPlayerControl, MediaController.MediaPlayerControl, View.OnTouchListener {

    private SurfaceView surfaceView;
    private View container;
    private L1VideoMediaControls controls;

    private PrironoSystem os;
    private StreamPlayer streamPlayer;
    private MediaPlayer mediaPlayer;
    private MediaPlayerListener mediaPlayerListener;
    private byte currentStatus;
    private SurfaceHolder holder;

    /**
     * Assigned in videoStart; isCurrentVideoLivestream, start, onPrepared and onTouch read it
     * without a null check.
     */
    private L1TVPrironoStreamProcessResult video;

    public L1TVPrironoVideoController( L1VideoManager videoManager, View container, final SurfaceView surfaceView, final L1VideoMediaControls videoMediaControls ) {
        super( videoManager );

        this.container = container;
        this.surfaceView = surfaceView;
        this.controls = videoMediaControls;
        this.holder = surfaceView.getHolder();
        // The shared PrironoSystem comes from the application object, so the application context
        // must be an L1TVApplication or this cast throws.
        this.os = ((L1TVApplication) videoManager.getContext().getApplicationContext()).getPrironoSystem();

        // Every touch on the container goes to onTouch, which either shows the controls or reports
        // an ad click.
        container.setOnTouchListener( this );
    }

    private void setupStreamPlayer( String stream ) {
        streamPlayer = os.createStreamPlayer( stream );
        // Authorization uses the result's info and hash values; the id is not passed.
        streamPlayer.setAuthorization( video.getOctoAuthInfo(), video.getOctoAuthHash() );
        // This controller receives both the URL callback (gotUrl) and problems (gotProblem).
        streamPlayer.setListener( this );
        streamPlayer.setProblemListener( this );
    }

    private void playStream( Uri url, MediaPlayerListener listener ) {
        // Buffer progress restarts at zero for each new URL until the buffering listener reports
        // again.
        currentBufferPercentage = 0;
        mediaPlayerListener = listener;
        // The MediaPlayer is created once and reused; reset() returns it to the idle state that
        // setDataSource requires for a second source.
        if( mediaPlayer==null ) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener( bufferingUpdateListener );
        }
        mediaPlayer.reset();

        try {
            mediaPlayer.setDisplay( holder );
            mediaPlayer.setDataSource( getManager().getContext(), url );
            mediaPlayer.setOnCompletionListener( this );
            mediaPlayer.setOnPreparedListener( this );
            mediaPlayer.setOnErrorListener( this );
            // prepare() blocks until the source is ready or throws, which is why the listeners are
            // attached before it.
            mediaPlayer.prepare();

            // The controls are bound to this controller only after a successful prepare.
            controls.setMediaPlayer( this );
        } catch( IOException e ) {
            // On an IO failure, the progress indicator is hidden and the video is reported
            // complete, the same as a normal end.
            e.printStackTrace();
            getManager().hideProgress();
            getManager().onComplete( video );
        }
    }

    /**
     * Stops playback but keeps both objects, so the next gotUrl resets and reuses the same
     * MediaPlayer.
     */
    private void shutdown( ) {
        if( mediaPlayer!=null ) {
            mediaPlayer.stop();
        }
        if( streamPlayer!=null ) {
            streamPlayer.close( null );
        }
    }

    /**
     * The stream player's seek and duration notifications are ignored; seekTo talks to the
     * MediaPlayer directly.
     */
    @Override
    public void resolvedNativeSeek( boolean isOk, String errorMessage ) {

    }

    @Override
    public void resolvedNoSeek( boolean isOk, String errorMessage ) {

    }

    @Override
    public void gotNewOnDemandStreamDuration( long l ) {

    }

    @Override
    public void resolvedOsaSeek( boolean isOk, long position, String errorMessage ) {

    }

    @Override
    public void seekTo( int msec ) {
        if(mediaPlayer!=null) {
            mediaPlayer.seekTo( msec );
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns zero until gotUrl has created the MediaPlayer.
        if(mediaPlayer!=null) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isCurrentVideoLivestream() {
        return video.isLivestream();
    }

    // from L1AbstractVideoController ======

    @Override
    public Class<?> getResultClassName( ) {
        return L1TVPrironoStreamProcessResult.class;
    }

    /**
     * Sudden start of a video, e.g. starting a livestream.
     *
     * @param result
     */
    @Override
    public void videoStart( L1VideoProcessResult result ) {
        video = (L1TVPrironoStreamProcessResult) result;
        setupStreamPlayer( result.getMediaUrl() );
        // Playback is asynchronous: nothing plays until the stream player calls back into gotUrl.
        streamPlayer.requestPlay();
    }

    @Override
    public void videoPause( ) {
        if(mediaPlayer!=null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void videoResume( ) {
        // Unlike videoPause, there is no null check, so this requires gotUrl to have created the
        // MediaPlayer.
        mediaPlayer.start();
    }

    @Override
    public void videoStop( ) {
        shutdown();
    }

    @Override
    public boolean isPlaying( ) {
        if(mediaPlayer!=null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void showYourself( ) {
        container.setVisibility( View.VISIBLE );
    }

    @Override
    public void hideYourself( ) {
        container.setVisibility( View.GONE );
    }

    // from interfaces ProblemListener and StreamPlayerListener ======

    @Override
    public void gotProblem( Problem problem ) {
        L1TVLog.e( getClass().getName(), problem.getMessage() );
    }

    @Override
    public void gotUrl( String url, long l, MediaPlayerListener mediaPlayerListener ) {
        Log.i( getClass().getName(), "prirono url: " + url );
        playStream( Uri.parse(url), mediaPlayerListener );
    }

    // from interface MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, and MediaPlayer.OnErrorListener ======

    @Override
    public void onCompletion( MediaPlayer mediaPlayer ) {
        // The natural end of playback is reported through the same onComplete call as errors.
        getManager().onComplete( video );
    }

    @Override
    public void onPrepared( MediaPlayer mediaPlayer ) {
        getManager().hideProgress();
        mediaPlayer.start();

        // A saved position above zero, e.g. 90000 ms, is applied by seeking after start, so
        // playback resumes at 1:30 instead of the beginning; the long is narrowed to int for
        // seekTo.
        if(video.getCurrentPlayPosition() > 0) {
            mediaPlayer.seekTo( (int)video.getCurrentPlayPosition() );
        }

        // Tells the Prirono listener received in gotUrl that playback began.
        mediaPlayerListener.onMediaPlaybackStarted();
    }

    @Override
    public boolean onError( MediaPlayer mediaPlayer, int what, int extra ) {
        // The MediaPlayer's what/extra codes are wrapped as a Prirono Problem and logged through
        // gotProblem.
        gotProblem( OctoStatic.generateMediaPlayerProblem( what, extra ) );
        getManager().onComplete( video );
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    // from interface ExtendedPlayerControl ======

    @Override
    public void start() {
        // For results that cannot be controlled, start does nothing and the manager is not told.
        if(video.canControl()) {
            mediaPlayer.start();
            getManager().videoStarted();
        }
    }

    @Override
    public void pause( ) {
        if(mediaPlayer!=null) {
            mediaPlayer.pause();
            getManager().videoPaused();
        }
    }

    @Override
    public int getDuration() {
        if(mediaPlayer!=null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public boolean canPause( ) {
        return true;
    }

    /**
     * Both seek directions are reported as unavailable to the controls, although seekTo still
     * works when called directly.
     */
    @Override
    public boolean canSeekBackward( ) {
        return false;
    }

    @Override
    public boolean canSeekForward( ) {
        return false;
    }

    private int currentBufferPercentage = 0;
    /**
     * Attached only once, when the MediaPlayer is created, and it survives each reset.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate( MediaPlayer mp, int percent ) {
            currentBufferPercentage = percent;
        }
    };
    @Override
    public int getBufferPercentage( ) {
        return currentBufferPercentage;
    }

    /**
     * Method to check if the video is currently in fullscreen mode.
     *
     * @return is the video in full screen mode
     */
    @Override
    public boolean isFullScreen() {
        return getManager().isFullscreen();
    }

    @Override
    public void toggleFullScreen( ) {
        getManager().toggleFullscreen();
    }

    @Override
    public int getAudioSessionId( ) {
        return 0;
    }

    /**
     * Lifecylce event mainly used for cleaning up
     */
    @Override
    public void onDestroy( ) {
        // release player resources
        if( mediaPlayer!=null ) {
            // Unlike shutdown, this releases the MediaPlayer and clears both fields, so a later
            // gotUrl would build a fresh MediaPlayer.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if( streamPlayer!=null ) {
            streamPlayer.close( null );
            streamPlayer = null;
        }
    }

    @Override
    public void seekFinished( ) {
        getManager().seekTo();
    }

    @Override
    public boolean onTouch( View view, MotionEvent event ) {
        try {
            // A controllable video shows its controls on any touch event; otherwise only a finger
            // lift counts as an ad click, so one tap is reported once, not once per move event.
            if(video.canControl()) {
                controls.show();
            } else if( event.getAction()==MotionEvent.ACTION_UP ) {
                getManager().onAdClicked( video );
            }
            return true;
        } catch(Exception ex) {
            return true;
        }
    }
}
