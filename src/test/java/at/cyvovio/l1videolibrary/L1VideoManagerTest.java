package at.cyvovio.l1videolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import at.cyvovio.l1videolibrary.config.L1FreewheelConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoAkamaiConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoMP4Configuration;
import at.cyvovio.l1videolibrary.config.L1VideoSettingsConfig;
import at.cyvovio.l1videolibrary.config.L1VideoVastConfiguration;
import at.cyvovio.l1videolibrary.listeners.VideoListener;
import at.cyvovio.l1videolibrary.result.L1VideoAdverserveProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoMP4ProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoOverlayProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.ui.L1VideoManager;
import at.cyvovio.l1videolibrary.ui.L1VideoMediaControls;
import at.cyvovio.l1videolibrary.ui.views.FWCountdownView;
import at.cyvovio.l1videolibrary.ui.views.L1VideoGoogleVastPlayer;
import at.cyvovio.l1videolibrary.ui.views.L1VideoSettingsView;
import at.cyvovio.l1videolibrary.ui.views.L1VideoTrackSelectionView;
import at.cyvovio.l1videolibrary.ui.views.L1VideoTrackingVideoView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.VideoStreamApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class L1VideoManagerTest {
    private String base;
    private Activity activity;
    private L1VideoManager manager;
    private final Recorder recorder = new Recorder();

    /** Records the events of the player queue. */
    static final class Recorder implements VideoListener {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        boolean fullscreen;

        @Override public void onStarted(int video, L1VideoProcessResult result) { events.add("started " + video); }
        @Override public void onCompleted(L1VideoProcessResult result) { events.add("completed " + result.getClass().getSimpleName()); }
        @Override public void onAllCompleted() { events.add("all completed"); }
        @Override public void onError(L1VideoProcessResult result, Exception e) { events.add("error"); }
        @Override public void onVideoPaused() { events.add("paused"); }
        @Override public void onVideoResumed() { events.add("resumed"); }
        @Override public void onVideoSeeked() { events.add("seeked"); }
        @Override public void onVideoStopped() { events.add("stopped"); }
        @Override public boolean isFullscreen() { return fullscreen; }
        @Override public void toggleFullscreen() { fullscreen = !fullscreen; events.add("fullscreen " + fullscreen); }

        boolean saw(String event) {
            return events.contains(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        base = StandInLoopback.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        manager = new L1VideoManager(activity);
        activity.setContentView(manager, new ViewGroup.LayoutParams(640, 360));
        manager.setActivity(activity);
        manager.setVideoListener(recorder);
        manager.addVideoObserver(recorder);
    }

    private List<L1VideoProcessResult> resolve(L1VideoConfiguration... configs) throws Exception {
        L1VideoStreamAdProcess process = new L1VideoStreamAdProcess(activity);
        for (L1VideoConfiguration c : configs) {
            process.addVideo(c);
        }
        L1VideoStreamAdProcessTest.Outcome o = L1VideoStreamAdProcessTest.run(process);
        assertTrue(o.error == null);
        return o.results;
    }

    private L1VideoAkamaiConfiguration vod() {
        L1VideoAkamaiConfiguration.AkamaiSpecificDataBuilder b = new L1VideoAkamaiConfiguration.AkamaiSpecificDataBuilder(
                activity, 100, "l1tv-android", "standin-secret-vod", 1001, false, 20261218120000L);
        b.title("Spiel").showTitleInPlayer(true).canControl(true);
        return b.build();
    }

    private L1VideoVastConfiguration vast(String position, L1VideoConfiguration.PlayTime playTime) {
        return new L1VideoVastConfiguration.VastSpecificDataBuilder(activity, base + "/vast/tag?pos=" + position + "&br=[BITRATE]")
                .bitrate(800).playTime(playTime).build();
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private L1VideoTrackingVideoView adVideo() {
        for (int i = 0; i < manager.getChildCount(); i++) {
            if (manager.getChildAt(i) instanceof L1VideoGoogleVastPlayer) {
                return (L1VideoTrackingVideoView) ((ViewGroup) manager.getChildAt(i)).getChildAt(0);
            }
        }
        throw new AssertionError("no ad player shown");
    }

    private void finishAd() {
        VideoView video = adVideo();
        shadowOf(video).getOnCompletionListener().onCompletion(null);
    }

    @Test
    public void preRollMainVideoAndPostRollPlayInTurn() throws Exception {
        List<L1VideoProcessResult> queue = resolve(vast("pre", L1VideoConfiguration.PlayTime.PLAY_PRE), vod(),
                vast("post", L1VideoConfiguration.PlayTime.PLAY_POST));
        assertEquals(3, queue.size());
        manager.setVideos(queue);
        manager.start();

        // IMA loads the VAST tag and plays the ad's media file on the project's player
        StandInLoopback.idleUntil(() -> recorder.saw("resumed"), 10000);
        assertTrue(manager.isPlaying());
        assertEquals("https://127.0.0.1:" + base.substring(base.lastIndexOf(':') + 1) + "/video-media/free/ad.mp4",
                shadowOf((VideoView) adVideo()).getVideoPath());
        StandInLoopback.idleUntil(() -> VideoStreamApi.trackedEvents().contains("impression@pre"), 5000);
        finishAd();
        assertTrue(recorder.saw("completed L1VastProcessResult"));
        assertTrue(recorder.saw("started 1"));

        // main video through ExoPlayer: the HLS playlist lasts 25 s
        StandInLoopback.idleUntil(() -> manager.getVideoDuration() == 25000, 10000);
        assertTrue(manager.getMediaControls().isPlaying());
        idle(5000);
        assertNear(5000, manager.getCurrentVideoPosition());

        manager.pause();
        assertTrue(recorder.saw("paused"));
        idle(3000);
        manager.resume();
        StandInLoopback.idleUntil(() -> manager.getVideoDuration() == 25000, 10000);
        assertNear(5000, manager.getCurrentVideoPosition());

        manager.setVideoPosition(20000);
        idle(1000);
        assertNear(21000, manager.getCurrentVideoPosition());
        idle(4500);
        assertTrue(recorder.saw("completed L1VideoAkamaiProcessResult"));
        assertTrue(recorder.saw("started 2"));

        StandInLoopback.idleUntil(() -> VideoStreamApi.trackedEvents().contains("impression@post"), 10000);
        finishAd();
        assertTrue(recorder.saw("all completed"));
        assertFalse(manager.isStarted());
    }

    @Test
    public void adErrorSkipsToTheMainVideo() throws Exception {
        List<L1VideoProcessResult> queue = resolve(vast("none-pre", L1VideoConfiguration.PlayTime.PLAY_PRE), vod());
        manager.setVideos(queue);
        manager.start();

        StandInLoopback.idleUntil(() -> recorder.saw("started 1"), 10000);
        assertTrue(recorder.saw("completed L1VastProcessResult"));
        StandInLoopback.idleUntil(() -> manager.getVideoDuration() == 25000, 10000);
    }

    @Test
    public void aVideoThatFailsToLoadIsReportedAndSkipped() throws Exception {
        L1VideoMP4ProcessResult gone = new L1VideoMP4ProcessResult();
        gone.setMediaUrl(base + "/video-media/free/gone.mp4");
        gone.setPlayTime(L1VideoConfiguration.PlayTime.PLAY_MAIN);
        List<L1VideoProcessResult> queue = new ArrayList<>();
        queue.add(gone);
        queue.addAll(resolve(new L1VideoMP4Configuration.MP4SpecificDataBuilder(activity, base + "/video-media/free/clip.mp4").build()));
        manager.setVideos(queue);
        manager.start();

        StandInLoopback.idleUntil(() -> recorder.saw("error"), 10000);
        StandInLoopback.idleUntil(() -> manager.getVideoDuration() == 12000, 10000);
        assertTrue(recorder.saw("started 1"));
    }

    @Test
    public void stopEndsPlaybackAndFullscreenButtonToggles() throws Exception {
        manager.setVideos(resolve(vod()));
        manager.start();
        StandInLoopback.idleUntil(() -> manager.getVideoDuration() == 25000, 10000);

        View fullscreen = manager.getMediaControls().getFullscreenButton();
        fullscreen.performClick();
        assertTrue(recorder.saw("fullscreen true"));
        fullscreen.performClick();
        assertTrue(recorder.saw("fullscreen false"));

        Recorder observer = new Recorder();
        manager.addVideoObserver(observer);
        manager.stop();
        assertFalse(manager.isStarted());
        assertTrue(observer.saw("stopped"));
        idle(30000);
        assertFalse(recorder.saw("all completed"));
    }

    @Test
    public void mediaControlsSeekAndPausePlay() throws Exception {
        manager.setVideos(resolve(vod()));
        manager.start();
        StandInLoopback.idleUntil(() -> manager.getVideoDuration() == 25000, 10000);
        L1VideoMediaControls controls = manager.getMediaControls();
        assertEquals(View.VISIBLE, controls.getVisibility());

        SeekBar seekBar = find(controls, SeekBar.class);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(seekBar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(seekBar);
        seek.onProgressChanged(seekBar, 800, true);
        seek.onStopTrackingTouch(seekBar);
        assertTrue(recorder.saw("seeked"));
        assertNear(20000, manager.getCurrentVideoPosition());

        View playPause = find(controls, ImageButton.class);
        playPause.performClick();
        assertFalse(controls.isPlaying());
        idle(2000);
        assertNear(20000, manager.getCurrentVideoPosition());
        playPause.performClick();
        assertTrue(controls.isPlaying());
        idle(2000);
        assertNear(22000, manager.getCurrentVideoPosition());

        // the bar hides itself a few seconds after it was shown
        idle(4000);
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void settingsViewSelectsTracks() throws Exception {
        manager.setVideos(resolve(vod()));
        manager.start();
        StandInLoopback.idleUntil(() -> manager.getVideoDuration() == 25000, 10000);

        manager.setVideoSettingsConfig(new L1VideoSettingsConfig().setTrackSelectionVideoEnabled(true)
                .setTrackSelectionAudioEnabled(true));
        manager.showSettingsView();

        L1VideoSettingsView settings = find(manager, L1VideoSettingsView.class);
        assertEquals(View.VISIBLE, settings.getVisibility());
        List<L1VideoTrackSelectionView> rows = findAll(settings, L1VideoTrackSelectionView.class);
        assertEquals(2, rows.size());
        L1VideoTrackSelectionView videoRow = rows.get(0);
        assertEquals("Auto", ((TextView) videoRow.getChildAt(0)).getText().toString());
        assertEquals("720p", ((TextView) videoRow.getChildAt(1)).getText().toString());
        assertEquals("360p", ((TextView) videoRow.getChildAt(2)).getText().toString());
        assertTrue(videoRow.getChildAt(0).isSelected());

        videoRow.getChildAt(2).performClick();

        assertTrue(videoRow.getChildAt(2).isSelected());
        assertFalse(videoRow.getChildAt(0).isSelected());

        videoRow.getChildAt(0).performClick();
        assertTrue(videoRow.getChildAt(0).isSelected());
        manager.hideSettingView();
        assertEquals(View.GONE, settings.getVisibility());
    }

    @Test
    public void overlayMidrollShowsAtItsStartTime() throws Exception {
        manager.setVideos(resolve(vod()));
        L1VideoOverlayProcessResult overlay = new L1VideoOverlayProcessResult();
        overlay.setStartTime(2000);
        overlay.setShowTime(3000);
        overlay.setAdLayoutId(R.layout.player_chromecast_active);
        overlay.setPlayTime(L1VideoConfiguration.PlayTime.PLAY_MID);
        List<L1VideoProcessResult> midrolls = new ArrayList<>();
        midrolls.add(overlay);
        manager.setMidrolls(midrolls);
        manager.start();
        StandInLoopback.idleUntil(() -> manager.getVideoDuration() == 25000, 10000);

        FrameLayout overlayFrame = (FrameLayout) manager.getChildAt(3);
        idle(2100);
        assertEquals(View.VISIBLE, overlayFrame.getVisibility());
        assertEquals(1, overlayFrame.getChildCount());
        idle(3000);
        assertEquals(View.INVISIBLE, overlayFrame.getVisibility());
    }

    @Test
    public void videoMidrollPlaysAtItsStartTimeAndHandsBack() throws Exception {
        manager.setVideos(resolve(vod()));
        L1VideoAdverserveProcessResult midroll = new L1VideoAdverserveProcessResult();
        midroll.setMediaUrl(base + "/video-media/free/ad.mp4");
        midroll.setStartTime(3000);
        midroll.setPlayTime(L1VideoConfiguration.PlayTime.PLAY_MID);
        List<L1VideoProcessResult> midrolls = new ArrayList<>();
        midrolls.add(midroll);
        manager.setMidrolls(midrolls);
        manager.start();
        StandInLoopback.idleUntil(() -> manager.getVideoDuration() == 25000, 10000);

        // the second of the manager's own VideoViews (the first is the MediaPlayer main video)
        VideoView midrollView = null;
        for (int i = 0; i < manager.getChildCount(); i++) {
            if (manager.getChildAt(i).getClass() == VideoView.class) {
                midrollView = (VideoView) manager.getChildAt(i);
            }
        }
        assertEquals(View.GONE, midrollView.getVisibility());
        idle(3100);
        assertEquals(View.VISIBLE, midrollView.getVisibility());
        assertEquals(base + "/video-media/free/ad.mp4", shadowOf(midrollView).getVideoURIString());

        shadowOf(midrollView).getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, midrollView.getVisibility());
        StandInLoopback.idleUntil(() -> manager.getVideoDuration() == 25000, 5000); // the main video's player is back
    }

    @Test
    public void freeWheelSlotsAroundAnMp4() throws Exception {
        L1FreewheelConfiguration pre = new L1FreewheelConfiguration.FreewheelSpecificDataBuilder(activity, base + "/fw/ad/g/1",
                42, "standin-profile", "l1tv_android", "asset-1", L1FreewheelConfiguration.Type.PREROLL)
                .preSlot("pre1", "preroll").postSlot("post1", "postroll").build();
        L1FreewheelConfiguration post = new L1FreewheelConfiguration.FreewheelSpecificDataBuilder(activity, base + "/fw/ad/g/1",
                42, "standin-profile", "l1tv_android", "asset-1", L1FreewheelConfiguration.Type.POSTROLL)
                .preSlot("pre1", "preroll").postSlot("post1", "postroll").build();
        L1VideoMP4Configuration clip = new L1VideoMP4Configuration.MP4SpecificDataBuilder(activity, base + "/video-media/free/clip.mp4").build();
        manager.setVideos(resolve(pre, clip, post));
        manager.start();

        StandInLoopback.idleUntil(() -> find(manager, FWCountdownView.class) != null, 10000);
        FWCountdownView countdown = find(manager, FWCountdownView.class);
        assertEquals("Werbung endet in 7s", countdown.getText().toString());
        idle(7100);
        assertTrue(recorder.saw("completed L1FreeWheelProcessResult"));
        assertTrue(recorder.saw("started 1"));

        StandInLoopback.idleUntil(() -> manager.getVideoDuration() == 12000, 10000);
        idle(12100);
        assertTrue(recorder.saw("completed L1VideoMP4ProcessResult"));
        assertTrue(recorder.saw("started 2"));
        idle(2100);
        assertTrue(recorder.saw("all completed"));
    }

    private static void assertNear(long expected, long actual) {
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) < 200);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        List<T> all = findAll(root, type);
        return all.isEmpty() ? null : all.get(0);
    }

    private static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                found.addAll(findAll(g.getChildAt(i), type));
            }
        }
        return found;
    }
}
