/*
 * Plays a video in fullscreen, configured entirely from the launching intent's extras. onCreate
 * finds the player view, applies optional seek bar drawables, builds a stream process from the
 * extras through getVideoProcess and executes it. When the process finishes, the results go to the
 * player and playback starts; on error a toast is shown and the activity closes. The activity also
 * closes when playback fails or all videos complete. Pause and resume are forwarded to the player,
 * and the fullscreen window flags are reapplied on every resume; getLayoutResource and
 * getVideoProcess are protected so a subclass can supply another layout or process.
 */
package at.cyvovio.l1videolibrary.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import at.cyvovio.l1videolibrary.L1VideoProcessHelper;
import at.cyvovio.l1videolibrary.L1VideoStreamAdProcess;
import at.cyvovio.l1videolibrary.L1VideoStreamProcess;
import at.cyvovio.l1videolibrary.R;
import at.cyvovio.l1videolibrary.config.L1VideoAkamaiConfiguration;
import at.cyvovio.l1videolibrary.exceptions.L1VideoErrorException;
import at.cyvovio.l1videolibrary.listeners.VideoListener;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.ui.L1VideoManager;
import at.cyvovio.l1videolibrary.utils.L1VideoConsts;

import java.util.List;

public class L1VideoBasicFullscreenActivity extends AppCompatActivity implements L1VideoConsts.EXTRAS_KEYS {

    private L1VideoManager manager;
    /**
     * Set only when onPause actually paused a started player, so onResume resumes only in that
     * case.
     */
    private boolean wasPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResource());

        wasPaused = false;

        Bundle extras = getIntent().getExtras();

        // Without either key nothing is played and the activity finishes at once.
        if (extras.containsKey("videoId") || extras.containsKey("videoUrl")) {

            // Missing keys read as 0, which the checks below treat as "leave the default
            // drawable".
            int seekerProgressColorId   = extras.getInt("seekerProgressColorId");
            int seekerThumbId           = extras.getInt("seekerThumbId");

            // The layout from getLayoutResource must contain a view with this id that is an
            // L1VideoManager, or the cast fails.
            manager = (L1VideoManager) findViewById(R.id.videoPlayerView);
            manager.setVideoListener(new L1BasicVideoListener());

            if (seekerProgressColorId != 0) {
                // Context.getDrawable exists from Lollipop on; older versions fall back to
                // Resources.getDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    manager.setSeekerProgressDrawable(getResources().getDrawable(seekerProgressColorId));
                } else {
                    manager.setSeekerProgressDrawable(getDrawable(seekerProgressColorId));
                }
            }

            if (seekerThumbId != 0) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    manager.setSeekerThumb(getResources().getDrawable(seekerThumbId));
                } else {
                    manager.setSeekerThumb(getDrawable(seekerThumbId));
                }
            }

            L1VideoStreamAdProcess videoProcess = getVideoProcess(extras);

            videoProcess.setOnDownloadListener(new L1VideoStreamProcess.OnDownloadListener() {
                @Override
                public void onDownloadFinished(List<L1VideoProcessResult> results, List<L1VideoProcessResult> midResults) {
                    // Only the main results are handed to the player; the mid-roll list is not
                    // used here, and the player's fullscreen button is turned off.
                    manager.setActivity(L1VideoBasicFullscreenActivity.this);
                    manager.setFullscreenButtonEnabled(false);
                    manager.setVideos(results);
                    manager.start();
                }

                @Override
                public void onDownloadError(Exception e) {
                    handleOnVideoDownloadError(e);
                }
            });

            videoProcess.execute("");
        } else {
            finish();
        }
    }

    /**
     * Player callbacks for this activity: it reports itself as fullscreen and finishes the
     * activity on a playback error or once every video has completed, while the other events are
     * ignored.
     */
    private class L1BasicVideoListener implements VideoListener
    {
        @Override public void onStarted(int video, L1VideoProcessResult result) {}
        @Override public void onVideoStopped() {}
        @Override public void onVideoPaused() {}
        @Override public void onVideoResumed() {}
        @Override public void onVideoSeeked() {}
        @Override public void toggleFullscreen() {}

        @Override
        public void onError(L1VideoProcessResult result, Exception e)
        {
            finish();
        }

        @Override
        public void onAllCompleted() {
            finish();
        }

        @Override
        public void onCompleted(L1VideoProcessResult result) { }

        @Override
        public boolean isFullscreen() {
            return true;
        }
    }

    /**
     * Prefers the comment of an L1VideoErrorException over the generic message; with no message no
     * toast is shown, but the activity finishes in every case.
     */
    private void handleOnVideoDownloadError(Exception e) {
        String msg = null;

        if(e instanceof L1VideoErrorException) {
            msg = ((L1VideoErrorException) e).getComment();
        } else {
            msg = e.getMessage();
        }

        if(msg != null) {
            Toast.makeText(L1VideoBasicFullscreenActivity.this, msg, Toast.LENGTH_LONG).show();
        }

        finish();
    }

    protected L1VideoStreamAdProcess getVideoProcess(Bundle extras)
    {
        // Absent extras read as null for strings, 0 for numbers and false for isLivestream, and
        // are passed on unchanged.
        String shareMessage         = extras.getString("shareMessage");

        int partnerId               = extras.getInt("partnerId");
        String unasSecret           = extras.getString("unasSecret");
        String inputLabel           = extras.getString("inputLabel");
        int videoId                 = extras.getInt("videoId");
        String videoTitle           = extras.getString("videoTitle");
        String videoSubTitle        = extras.getString("videoSubTitle");
        int videoPlayFor            = extras.getInt("videoPlayFor");
        String videoTeaserImgUrl    = extras.getString("videoTeaserImgUrl");
        String shareUrl             = extras.getString("shareUrl");
        boolean isLivestream        = extras.getBoolean("isLivestream", false);
        long serverTimestamp        = extras.getLong("serverTimestamp");

        L1VideoProcessHelper processHelper = new L1VideoProcessHelper(this);

        // The identifying values go into the builder constructor, while the optional display and
        // sharing data are set through the chained calls below.
        L1VideoAkamaiConfiguration.AkamaiSpecificDataBuilder dataBuilder = new L1VideoAkamaiConfiguration.AkamaiSpecificDataBuilder(
                this, partnerId, inputLabel, unasSecret, videoId, isLivestream, serverTimestamp
        );
        dataBuilder
                .canControl(true)
                .title(videoTitle)
                .subTitle(videoSubTitle)
                .playFor(videoPlayFor)
                .teaserImgUrl(videoTeaserImgUrl)
                .showTitleInPlayer(true)
                .shareMessage(shareMessage)
                .shareUrl(shareUrl);

        // The builder is registered as the main media, and the returned process is built from what
        // the helper has collected.
        processHelper.addMainMedia(dataBuilder);

        return processHelper.getProcess();
    }

    protected int getLayoutResource() {
        return R.layout.activity_video_base_fullscreen;
    }

    @Override
    protected void onPause() {
        // Pauses only a player that has started, so a video whose download is still running is
        // left alone.
        if(manager != null && manager.isStarted()) {
            manager.pause();
            wasPaused = true;
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Below Jelly Bean the window fullscreen flag is used; later versions set system UI
        // visibility flags instead, with one flag set above SDK 18 and another for SDK 16 to 18.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            int uiOptions = Build.VERSION.SDK_INT > 18 ? 4870 : 6;

            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

        // manager is null when onCreate finished early because neither the videoId nor the
        // videoUrl extra was present.
        if(manager != null && wasPaused) {
            manager.resume();
        }
    }
}
