package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.media.MediaRouter;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import at.cyvovio.l1videolibrary.L1VideoRemoteConnectionListener;
import at.cyvovio.l1videolibrary.ui.L1VideoManager;
import at.cyvovio.laola1tv.activities.L1TVEventActivity;
import at.cyvovio.laola1tv.fragments.pages.L1TVEventPageFragment;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;
import at.cyvovio.laola1tv.video.chromecast.L1TVChromecastMediaRouteButton;
import at.cyvovio.laola1tv.video.chromecast.L1TVChromecastNotificationService;
import at.cyvovio.laola1tv.video.chromecast.L1TVRemotePlayerInterface;
import at.cyvovio.laola1tv.video.chromecast.dialog.L1TVChromecastControllerDialog;
import at.cyvovio.laola1tv.video.chromecast.dialog.L1TVChromecastControllerDialogFragment;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.notification.VideoCastNotificationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Casting to the one stand-in cast device through the app's chromecast classes and the event page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChromecastCastingTest.CastApplication.class)
public class ChromecastCastingTest extends EventPageTestBase {

    /** The app as the start builds it; each test starts with no cast manager or routes left over from an earlier one. */
    public static class CastApplication extends StartApp.Device {
        @Override
        public void onCreate() {
            ReflectionHelpers.setStaticField(VideoCastManager.class, "instance", null);
            ReflectionHelpers.setStaticField(MediaRouter.class, "instance", null);
            super.onCreate();
        }
    }

    /** Records what the cast device reports to the player. */
    static final class Recorder implements L1VideoRemoteConnectionListener {
        final List<String> events = new ArrayList<>();
        long disconnectedAt = -1;

        @Override public void onDeviceSelected() { events.add("selected"); }
        @Override public void onConnected() { events.add("connected"); }
        @Override public void onDisconnected(long position) { events.add("disconnected"); disconnectedAt = position; }
        @Override public void onConnectionError() { events.add("error"); }
        @Override public void onConnectionSuspended() { events.add("suspended"); }
        @Override public void onConnectionRecovered() { events.add("recovered"); }
        @Override public void onRemoteStatusChanged() { }
        @Override public void onRemotePlayerBuffering() { events.add("buffering"); }
        @Override public void onRemotePlayerPlaying() { events.add("playing"); }
        @Override public void onRemotePlayerPaused() { events.add("paused"); }
        @Override public void onRemotePlayerIdle() { events.add("idle"); }
    }

    /** Discovery starts as for a route button; the found route is then selected as the route button's chooser does. */
    private static VideoCastManager connect() {
        Context app = RuntimeEnvironment.getApplication();
        MenuBuilder menu = new MenuBuilder(app);
        menu.add(0, R.id.mediaRouteMenuItem, 0, "");
        VideoCastManager cast = VideoCastManager.getInstance();
        cast.addMediaRouterButton(menu, R.id.mediaRouteMenuItem);
        MediaRouter router = MediaRouter.getInstance(app);
        router.selectRoute(router.getRoutes().get(0));
        return cast;
    }

    private static L1TVEventActivity eventActivity() {
        ActivityController<L1TVEventActivity> controller = Robolectric.buildActivity(L1TVEventActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static void premium(boolean premium) {
        L1TVUserHelper.getInstance(RuntimeEnvironment.getApplication()).setUserPremium(premium);
    }

    /** No cast session and no premium flag are left for the tests that follow. */
    @After
    public void tearDown() {
        premium(false);
        ReflectionHelpers.setStaticField(L1TVUserHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(VideoCastManager.class, "instance", null);
    }

    @Test
    public void loadVideoSendsHlsOrMp4AndTheControlsFollowTheDeviceStatus() {
        Context app = RuntimeEnvironment.getApplication();
        L1TVRemotePlayerInterface remote = new L1TVRemotePlayerInterface(app);
        Recorder recorder = new Recorder();
        remote.setOnRemoteStatusChangedListener(recorder);

        // nothing reaches a device before one is connected
        remote.loadVideo("Spiel", null, "https://cdn.example/live/master.m3u8", null, "application/x-mpegurl", true, 0);
        assertFalse(remote.isConnected());
        assertEquals(0, remote.getPosition());

        VideoCastManager cast = connect();
        assertEquals("[selected, connected]", recorder.events.toString());
        assertTrue(remote.isConnected());
        assertEquals("Wohnzimmer", remote.getDeviceName());

        remote.loadVideo("Spiel", null, "https://cdn.example/live/master.m3u8", null, "application/x-mpegurl", true, 0);
        MediaInfo live = cast.getRemoteMediaPlayer().getMediaInfo();
        assertEquals("https://cdn.example/live/master.m3u8", live.getContentId());
        assertEquals("application/x-mpegurl", live.getContentType());
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, live.getStreamType());
        assertEquals(app.getString(R.string.ccl_casting_to_device, "Wohnzimmer"), live.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        assertTrue(remote.isCurrentVideoLivestream());
        assertTrue(remote.isPlaying());

        remote.loadVideo("Replay", "Runde 3", "https://cdn.example/vod/spiel.mp4", null, "video/mp4", false, 30000);
        MediaInfo vod = cast.getRemoteMediaPlayer().getMediaInfo();
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, vod.getStreamType());
        assertEquals("Runde 3", vod.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        assertFalse(remote.isCurrentVideoLivestream());

        remote.pause();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(remote.isPaused());
        assertEquals(30000, remote.getPosition());
        remote.play();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(32000, remote.getPosition());
        remote.seekTo(60000);
        assertEquals(60000, remote.getPosition());
        remote.stop();
        assertEquals(0, remote.getPosition());
        assertEquals("[selected, connected, playing, paused, playing, idle]", recorder.events.toString());

        // the player resumes locally at the position of the device's last status
        remote.seekTo(45000);
        cast.disconnect();
        assertFalse(remote.isConnected());
        assertEquals(45000, recorder.disconnectedAt);
    }

    @Test
    public void routeButtonShowsForPremiumUsersOnlyAndCastsThePlayingVideoToTheDevicePickedInItsChooser() throws Exception {
        // a free user's page sets up no route button: it does not show
        L1TVEventActivity free = eventActivity();
        MenuBuilder freeMenu = new MenuBuilder(free);
        free.onCreateOptionsMenu(freeMenu);
        assertFalse(freeMenu.findItem(R.id.mediaRouteMenuItem).isVisible());
        assertEquals(View.GONE, MenuItemCompat.getActionView(freeMenu.findItem(R.id.mediaRouteMenuItem)).getVisibility());

        // once premium (no preroll), the page's route button finds the stand-in's cast device by itself and shows
        registerAndBuyPremium();
        open("5001");
        await(() -> ((L1TVApplication) activity.getApplication()).getVideoAdLogicConfig() != null);
        view(R.id.playerContentPlayButton).performClick();
        L1TVEventPageFragment page = (L1TVEventPageFragment) activity.getSupportFragmentManager().findFragmentByTag("event");
        await(() -> page.getVideoManager().isStarted());
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.mediaRouteMenuItem).isVisible());
        View button = MenuItemCompat.getActionView(menu.findItem(R.id.mediaRouteMenuItem));
        assertTrue(button instanceof L1TVChromecastMediaRouteButton);
        assertEquals(View.VISIBLE, button.getVisibility());

        // with no device connected, a click offers the found device; picking it casts the playing video
        String controllerTag = "android.support.v7.mediarouter:MediaRouteControllerDialogFragment";
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(controllerTag));
        ListView chooser = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, chooser.getCount());
        assertEquals("Wohnzimmer", chooser.getItemAtPosition(0));
        shadowOf(chooser).performItemClick(0);
        VideoCastManager cast = VideoCastManager.getInstance();
        await(() -> cast.getRemoteMediaPlayer() != null && cast.getRemoteMediaPlayer().getMediaInfo() != null);
        assertEquals("Wird abgespielt auf Wohnzimmer", ((TextView) view(R.id.playingOnRemoteTxt)).getText().toString());

        // connected, a click opens the app's controller dialog with the video's title
        button.performClick();
        ShadowLooper.idleMainLooper();
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(controllerTag);
        assertTrue(shown instanceof L1TVChromecastControllerDialogFragment);
        assertTrue(((L1TVChromecastControllerDialogFragment) shown).getDialog() instanceof L1TVChromecastControllerDialog);
        String title = ((TextView) view(R.id.playerContentTitle)).getText().toString();
        assertNotNull(PushTopicsScreenTest.findText(((L1TVChromecastControllerDialogFragment) shown).getDialog().getWindow().getDecorView(), title));
    }

    @Test
    public void volumeKeysStepTheDeviceVolumeAndTheMiniControllerShowsWhilePlaying() {
        ActivityController<L1TVEventActivity> controller = Robolectric.buildActivity(L1TVEventActivity.class).setup();
        L1TVEventActivity activity = controller.get();
        View mini = activity.findViewById(R.id.miniController);
        assertEquals(View.GONE, mini.getVisibility());

        VideoCastManager cast = connect();
        new L1TVRemotePlayerInterface(activity).loadVideo("Spiel", null, "https://cdn.example/vod/spiel.mp4", null, "video/mp4", false, 0);
        controller.pause().resume();
        assertEquals(View.VISIBLE, mini.getVisibility());

        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(0.9, cast.getRemoteMediaPlayer().getMediaStatus().getStreamVolume(), 1e-9);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0.95, cast.getRemoteMediaPlayer().getMediaStatus().getStreamVolume(), 1e-9);

        cast.disconnect();
        controller.pause().resume();
        assertEquals(View.GONE, mini.getVisibility());
    }

    @Test
    public void onAmazonDevicesNoRouteButtonIsSetUpAndVolumeKeysStayLocal() {
        premium(true);
        ShadowBuild.setManufacturer("Amazon");
        L1TVEventActivity activity = eventActivity();
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItemCompat.getActionView(menu.findItem(R.id.mediaRouteMenuItem)).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag(
                "android.support.v7.mediarouter:MediaRouteControllerDialogFragment") instanceof L1TVChromecastControllerDialogFragment);

        VideoCastManager cast = connect();
        new L1TVRemotePlayerInterface(activity).loadVideo("Spiel", null, "https://cdn.example/vod/spiel.mp4", null, "video/mp4", false, 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1.0, cast.getRemoteMediaPlayer().getMediaStatus().getStreamVolume(), 1e-9);
    }

    @Test
    public void notificationShowsTheCastVideoWithPlayPauseAndDisconnect() {
        ServiceController<L1TVChromecastNotificationService> service =
                Robolectric.buildService(L1TVChromecastNotificationService.class).create();
        Context app = RuntimeEnvironment.getApplication();
        connect();
        new L1TVRemotePlayerInterface(app).loadVideo("Spiel", null, "https://cdn.example/vod/spiel.mp4", null, "video/mp4", false, 0);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification n = shadowOf(nm).getNotification(VideoCastNotificationService.NOTIFICATION_ID);
        assertEquals("Spiel", n.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.ccl_casting_to_device, "Wohnzimmer"), n.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        assertEquals(2, n.actions.length);
        assertEquals("Pause", n.actions[0].title.toString());

        service.withIntent(new Intent(VideoCastNotificationService.ACTION_TOGGLE_PLAYBACK)).startCommand(0, 1);
        n = shadowOf(nm).getNotification(VideoCastNotificationService.NOTIFICATION_ID);
        assertEquals("Play", n.actions[0].title.toString());
    }

    @Test
    public void videoManagerTellsOfSuspendedAndRecoveredConnections() {
        L1TVEventActivity activity = eventActivity();
        L1VideoManager manager = new L1VideoManager(activity);
        manager.setActivity(activity);
        manager.setRemotePlayerInterface(new L1TVRemotePlayerInterface(activity));
        VideoCastManager cast = connect();

        cast.onConnectionSuspended(2);
        assertEquals(activity.getString(R.string.remote_device_connection_suspended), ShadowToast.getTextOfLatestToast());
        cast.onConnectivityRecovered();
        assertEquals("Die Verbindung zu Wohnzimmer ist wiederhergestellt.", ShadowToast.getTextOfLatestToast());
    }
}
