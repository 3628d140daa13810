package at.cyvovio.l1videolibrary.ui.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A VideoView for ads that tells the ad callbacks when the ad plays, pauses, resumes, ends or fails.
 */
public class L1VideoTrackingVideoView extends VideoView {
    private enum PlaybackState {
        STOPPED, PAUSED, PLAYING
    }

    private final List<VideoAdPlayerCallback> adCallbacks = new ArrayList<>(1);
    private PlaybackState playbackState = PlaybackState.STOPPED;

    public L1VideoTrackingVideoView(Context context) {
        super(context);

        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playbackState = PlaybackState.STOPPED;
                for (VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                    callback.onEnded();
                }
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                playbackState = PlaybackState.STOPPED;
                for (VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                    callback.onError();
                }
                // the error is handled here, no completion follows
                return true;
            }
        });
    }

    public void addAdCallback(VideoAdPlayerCallback callback) {
        if (!adCallbacks.contains(callback)) {
            adCallbacks.add(callback);
        }
    }

    public void removeAdCallback(VideoAdPlayerCallback callback) {
        adCallbacks.remove(callback);
    }

    @Override
    public void start() {
        super.start();
        PlaybackState previous = playbackState;
        playbackState = PlaybackState.PLAYING;
        for (VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
            if (previous == PlaybackState.PAUSED) {
                callback.onResume();
            } else if (previous == PlaybackState.STOPPED) {
                callback.onPlay();
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (playbackState == PlaybackState.PLAYING) {
            playbackState = PlaybackState.PAUSED;
            for (VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                callback.onPause();
            }
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        playbackState = PlaybackState.STOPPED;
    }

    /** Plays when paused or stopped, pauses when playing. */
    public void togglePlayback() {
        if (playbackState == PlaybackState.PLAYING) {
            pause();
        } else {
            start();
        }
    }
}
