/*
 * Stand-in for the Cast Companion Library's VideoCastManager (not served) together with the one cast
 * device it talks to. Discovery starts when addMediaRouterButton sets the route selector: it finds that
 * device (STAND_IN_DEVICE), which becomes a route of the MediaRouter. Selecting that route (the route
 * button's chooser does) connects to the device and launches the receiver app, telling the consumers.
 * The connected device's media session is a RemoteMediaPlayer: loadMedia, play, pause, stop and seek
 * change it, status reads come from it, and the volume keys step its volume. Every call that needs a
 * device throws NoConnectionException while none is connected.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class VideoCastManager {
    private static final String TAG = "VideoCastManager";
    private static final double DEFAULT_VOLUME_STEP = 0.05;
    /** The control category of the routes to cast devices, which the route button asks for. */
    private static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    /** The one cast device on the stand-in's network; its id and name are the stand-in's own. */
    public static final CastDevice STAND_IN_DEVICE = new CastDevice("standin-cast-1", "Wohnzimmer");

    private static VideoCastManager instance;

    private final Context context;
    private final CastConfiguration castConfiguration;
    private final List<VideoCastConsumer> consumers = new ArrayList<>();
    private final List<View> miniControllers = new ArrayList<>();

    private CastDevice selectedDevice;
    private String sessionId;
    private boolean suspended;
    private RemoteMediaPlayer remoteMediaPlayer;
    private double volumeStep = DEFAULT_VOLUME_STEP;
    private int uiCounter;

    private VideoCastManager(Context context, CastConfiguration castConfiguration) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.castConfiguration = castConfiguration;
        MediaRouter.getInstance(this.context).addCallback(castSelector(), new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                onDeviceSelected(new CastDevice(route.getId(), route.getName()), route);
            }
        });
    }

    private static MediaRouteSelector castSelector() {
        return new MediaRouteSelector.Builder().addControlCategory(CATEGORY_CAST).build();
    }

    public static synchronized VideoCastManager initialize(Context context, CastConfiguration castConfiguration) {
        if (instance == null) {
            instance = new VideoCastManager(context, castConfiguration);
        }
        return instance;
    }

    public static VideoCastManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("No VideoCastManager instance was found, did you forget to initialize it?");
        }
        return instance;
    }

    /**
     * @return whether Google Play services can be used on this device; logs the reason otherwise
     */
    public static boolean checkGooglePlayServices(Activity activity) {
        try {
            int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
            if (result != ConnectionResult.SUCCESS) {
                Log.w(TAG, "Google Play services not available: " + result);
                return false;
            }
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "Google Play services check failed: " + e.getMessage());
            return false;
        }
    }

    public CastConfiguration getCastConfiguration() {
        return castConfiguration;
    }

    // ---- consumers and UI --------------------------------------------------------------------

    public synchronized void addVideoCastConsumer(VideoCastConsumer consumer) {
        if (consumer != null && !consumers.contains(consumer)) {
            consumers.add(consumer);
        }
    }

    public synchronized void removeVideoCastConsumer(VideoCastConsumer consumer) {
        consumers.remove(consumer);
    }

    private synchronized List<VideoCastConsumer> consumers() {
        return new ArrayList<>(consumers);
    }

    public synchronized void incrementUiCounter() {
        uiCounter++;
    }

    public synchronized void decrementUiCounter() {
        if (uiCounter > 0) {
            uiCounter--;
        }
    }

    public synchronized int getUiCounter() {
        return uiCounter;
    }

    public synchronized void addMiniController(View miniController) {
        if (!miniControllers.contains(miniController)) {
            miniControllers.add(miniController);
        }
    }

    public synchronized void removeMiniController(View miniController) {
        miniControllers.remove(miniController);
    }

    public synchronized void updateMiniControllersVisibility(boolean visible) {
        for (View miniController : miniControllers) {
            miniController.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Puts the cast button into the menu item with this id (its action view becomes a route button
     * with the configured dialog factory); it shows while a cast device's route is there.
     */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item != null) {
            // the menu's own provider (e.g. an app subclass making its own button) is kept
            MediaRouteActionProvider provider = MenuItemCompat.getActionProvider(item) instanceof MediaRouteActionProvider
                    ? (MediaRouteActionProvider) MenuItemCompat.getActionProvider(item) : new MediaRouteActionProvider(context);
            if (castConfiguration != null) {
                provider.setDialogFactory(castConfiguration.getMediaRouteDialogFactory());
            }
            onDeviceFound(STAND_IN_DEVICE); // discovery for the selector finds the stand-in's device
            provider.setRouteSelector(castSelector());
            MenuItemCompat.setActionProvider(item, provider);
            item.setVisible(true);
        }
        return item;
    }

    // ---- discovery and connection ------------------------------------------------------------

    /** A device was found on the network: it becomes a route that can be selected. */
    private void onDeviceFound(CastDevice device) {
        MediaRouter.getInstance(context).addRoute(new MediaRouter.RouteInfo(device.getDeviceId(), device.getFriendlyName(), Collections.singletonList(CATEGORY_CAST)));
    }

    /** The route of a device was selected: connects to the device and launches the receiver app on it. */
    private void onDeviceSelected(CastDevice device, MediaRouter.RouteInfo route) {
        synchronized (this) {
            selectedDevice = device;
            suspended = false;
        }
        for (VideoCastConsumer consumer : consumers()) {
            consumer.onDeviceSelected(device, route);
        }
        if (castConfiguration == null || castConfiguration.getApplicationId() == null) {
            for (VideoCastConsumer consumer : consumers()) {
                consumer.onApplicationConnectionFailed(ConnectionResult.DEVELOPER_ERROR);
            }
            return;
        }
        ApplicationMetadata metadata;
        synchronized (this) {
            sessionId = UUID.randomUUID().toString();
            remoteMediaPlayer = new RemoteMediaPlayer();
            metadata = new ApplicationMetadata(castConfiguration.getApplicationId(), device.getFriendlyName());
        }
        for (VideoCastConsumer consumer : consumers()) {
            consumer.onApplicationConnected(metadata, sessionId, true);
        }
    }

    public void disconnect() {
        boolean wasConnected;
        synchronized (this) {
            wasConnected = selectedDevice != null;
            selectedDevice = null;
            sessionId = null;
            remoteMediaPlayer = null;
            suspended = false;
        }
        MediaRouter.getInstance(context).selectRoute(null);
        if (wasConnected) {
            for (VideoCastConsumer consumer : consumers()) {
                consumer.onDisconnected();
            }
        }
    }

    /** The network connection to the device was lost for a while. */
    public void onConnectionSuspended(int cause) {
        synchronized (this) {
            if (selectedDevice == null) {
                return;
            }
            suspended = true;
        }
        for (VideoCastConsumer consumer : consumers()) {
            consumer.onConnectionSuspended(cause);
        }
    }

    public void onConnectivityRecovered() {
        synchronized (this) {
            if (!suspended) {
                return;
            }
            suspended = false;
        }
        for (VideoCastConsumer consumer : consumers()) {
            consumer.onConnectivityRecovered();
        }
    }

    public synchronized boolean isConnected() {
        return selectedDevice != null && sessionId != null;
    }

    public synchronized String getDeviceName() {
        return selectedDevice != null ? selectedDevice.getFriendlyName() : null;
    }

    private synchronized RemoteMediaPlayer checkConnectivity() throws TransientNetworkDisconnectionException, NoConnectionException {
        if (!isConnected() || remoteMediaPlayer == null) {
            throw new NoConnectionException("not connected to a cast device");
        }
        if (suspended) {
            throw new TransientNetworkDisconnectionException("connection to the cast device is suspended");
        }
        return remoteMediaPlayer;
    }

    public synchronized RemoteMediaPlayer getRemoteMediaPlayer() {
        return remoteMediaPlayer;
    }

    private void notifyStatusUpdated() {
        for (VideoCastConsumer consumer : consumers()) {
            consumer.onRemoteMediaPlayerStatusUpdated();
        }
    }

    // ---- media -------------------------------------------------------------------------------

    public void loadMedia(MediaInfo media, boolean autoPlay, int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        if (media == null) {
            return;
        }
        checkConnectivity().load(media, autoPlay, position);
        notifyStatusUpdated();
    }

    public void play() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        RemoteMediaPlayer player = checkConnectivity();
        if (player.getMediaInfo() == null) {
            throw new CastException("no media loaded");
        }
        player.play();
        notifyStatusUpdated();
    }

    public void pause() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        RemoteMediaPlayer player = checkConnectivity();
        if (player.getMediaInfo() == null) {
            throw new CastException("no media loaded");
        }
        player.pause();
        notifyStatusUpdated();
    }

    public void stop() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity().stop();
        notifyStatusUpdated();
    }

    public void seekAndPlay(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        RemoteMediaPlayer player = checkConnectivity();
        player.seek(position);
        player.play();
        notifyStatusUpdated();
    }

    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        return checkConnectivity().getApproximateStreamPosition();
    }

    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        return checkConnectivity().getStreamDuration();
    }

    public boolean isRemoteMediaPlaying() throws TransientNetworkDisconnectionException, NoConnectionException {
        int state = checkConnectivity().getMediaStatus().getPlayerState();
        return state == MediaStatus.PLAYER_STATE_PLAYING || state == MediaStatus.PLAYER_STATE_BUFFERING;
    }

    public boolean isRemoteMediaPaused() throws TransientNetworkDisconnectionException, NoConnectionException {
        return checkConnectivity().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED;
    }

    public boolean isRemoteStreamLive() throws TransientNetworkDisconnectionException, NoConnectionException {
        MediaInfo info = checkConnectivity().getMediaInfo();
        return info != null && info.getStreamType() == MediaInfo.STREAM_TYPE_LIVE;
    }

    // ---- volume ------------------------------------------------------------------------------

    public synchronized double getVolumeStep() {
        return volumeStep;
    }

    public synchronized void setVolumeStep(double step) {
        if (step > 1 || step < 0) {
            throw new IllegalArgumentException("Volume Step should be between 0 and 1, inclusive");
        }
        volumeStep = step;
    }

    public double getStreamVolume() throws TransientNetworkDisconnectionException, NoConnectionException {
        return checkConnectivity().getMediaStatus().getStreamVolume();
    }

    public void adjustVolume(double delta) throws TransientNetworkDisconnectionException, NoConnectionException {
        RemoteMediaPlayer player = checkConnectivity();
        player.setStreamVolume(player.getMediaStatus().getStreamVolume() + delta);
        notifyStatusUpdated();
    }

    /**
     * Volume keys step the device's volume while connected; returns whether the key was used.
     */
    public boolean onDispatchVolumeKeyEvent(KeyEvent event, double volumeDelta) {
        if (!isConnected()) {
            return false;
        }
        int keyCode = event.getKeyCode();
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP ? volumeDelta : -volumeDelta);
            } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                Log.w(TAG, "volume change failed: " + e.getMessage());
            }
        }
        return true;
    }
}
