/*
 * Application entry point that prepares process-wide services at startup and holds shared state
 * for the rest of the app. onCreate first initialises SharedPreferencesClubHelper, then sets up
 * cast, crash reporting, foreground tracking, Facebook, audience measurement and Google Analytics.
 * It then asks the club API to delete any premium session and finally opens the Prirono system. It
 * also keeps an offset between server and device clocks, the app and ad configurations, and the
 * Prirono auth id, which is delivered asynchronously through a listener.
 */
package at.cyvovio.laola1tv;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import at.cyvovio.l1videolibrary.ads.L1VideoAdLogicConfig;
import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1clublibrary.utils.SharedPreferencesClubHelper;
import at.cyvovio.laola1tv.config.app.objects.L1TVAppConfigDef;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVClubListener;
import at.cyvovio.laola1tv.video.chromecast.L1TVChromecastNotificationService;
import at.cyvovio.laola1tv.video.chromecast.dialog.L1TVChromecastDialogFactory;
import at.elralix.misc.LaolaCheckDeviceUtils;
import at.elralix.misc.LaolaConversion;
import at.elralix.misc.LaolaDateParser;
import at.elralix.misc.lifecycle.LaolaForeground;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.libraries.cast.companionlibrary.cast.CastConfiguration;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.prirono.android.client.OctoStatic;

import de.daltalix.lib.IOLSession;
import de.daltalix.lib.IOLSessionPrivacySetting;
import de.daltalix.lib.IOLSessionType;

import io.fabric.sdk.android.Fabric;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import prirono.osa2.android.PrironoSystem;
import prirono.osa2.listeners.PrironoSystemListener;

public class L1TVApplication extends Application {
    // Google Analytics
    private static GoogleAnalytics googleAnalytics;
    private static Tracker gaTracker;

    private L1TVAppConfigDef l1TVAppConfig;
    private String prironoAuthId;
    private PrironoSystem prironoSystem;

    /**
     * Offset between server time and local device time in milliseconds
     */
    private long mTimestampOffset = 0;

    /**
     * Config Object containing all the information for the Ad-Logic
     */
    private L1VideoAdLogicConfig mAdConfigObject;

    /**
     * Builds the tracker once with IP anonymisation; googleAnalytics is assigned during onCreate,
     * so calling this before then throws a NullPointerException.
     */
    public static synchronized Tracker getGaTracker() {
        if(gaTracker == null) {
            gaTracker = googleAnalytics.newTracker(R.xml.global_tracker);
            gaTracker.setAnonymizeIp(true);
        }

        return gaTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first so that every later startup step that reads stored preferences or the package
        // name finds the helper ready.
        SharedPreferencesClubHelper.init(this);

        initVideoCastManager();

        // this initializes the whole crash-tracker!
        Fabric.with(this, new Crashlytics());

        LaolaForeground.init(this);

        FacebookSdk.sdkInitialize(getApplicationContext());

        initAnalyticFrameworks();

        // Both callbacks are empty, so the result of deleting the premium session is ignored and
        // startup does not wait for it.
        L1ClubApiClient.getInstance(this).getV3Functions().deletePremiumSession(new L1TVClubListener<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {

            }

            @Override
            public void onError(String[] errors, int code) {

            }
        });

        initPrironoSystem();
    }

    /**
     * Skipped entirely on Amazon devices, so VideoCastManager.getInstance must not be relied on
     * there; any error during initialisation is printed and ignored.
     */
    private void initVideoCastManager() {
        // check if we are on an amazon-device - we do not use cast-library there!
        if (!LaolaCheckDeviceUtils.usesAmazonDevice()) {
            // Google Cast Companion Library
            // create a CastConfiguration object with all your preferences
            CastConfiguration options =
                    new CastConfiguration.Builder(
                            "YOUR_CAST_APP_ID") // Cast receiver application id
                            .enableWifiReconnection()
                            .enableAutoReconnect()
                            .enableLockScreen()
                            .enableNotification()
                            .setMediaRouteDialogFactory(new L1TVChromecastDialogFactory()) // CUSTOM CHROMECAST DIALOG!
                            .setCustomNotificationService(L1TVChromecastNotificationService.class) // CUSTOM NOTIFICATION!
                            .addNotificationAction(1, true)
                            .addNotificationAction(4, true)
                            .setNextPrevVisibilityPolicy(1)
                            .build();

            // The volume step of 0.05 changes volume by 5 percent per press, so 20 presses span
            // the whole range.
            try {
                // initialize the VideoCastManager
                VideoCastManager.initialize(this, options);

                // change VideoCastManager volumestep
                VideoCastManager.getInstance().setVolumeStep(0.05);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initPrironoSystem() {
        // The null check makes repeated calls create and open only one Prirono system.
        if (getPrironoSystem() == null) {
            final PrironoSystem o = OctoStatic.create(getApplicationContext(), problem -> {
            }, null);

            o.setPrironoSystemListener(new PrironoSystemListener() {
                @Override
                public void onConnect(String authId) {
                    // The auth id arrives asynchronously after open, so getPrironoAuthId stays
                    // null until onConnect has run.
                    setPrironoAuthId(authId);
                    Log.d(getClass().getName(), "Prirono system initialized: " + authId);
                }
            });
            o.addPlayerNameAndVersion("androidmediaplayer", "androidmediaplayer", String.valueOf(Build.VERSION.SDK_INT));
            o.open();

            setPrironoSystem(o);
        }
    }

    private void initAnalyticFrameworks() {
        // Integrate with the IOLSession for the SZM and the OEWA
        IOLSession.getSessionForType(IOLSessionType.SZM).initIOLSession(this, "YOUR_SZM_OFFER_ID", false, IOLSessionPrivacySetting.LIN);
        // Both audience sessions are started with the same false flag and the LIN privacy setting.
        IOLSession.getSessionForType(IOLSessionType.OEWA).initIOLSession(this, "YOUR_OEWA_OFFER_ID", false, IOLSessionPrivacySetting.LIN);

        // Initialize Google Analytics
        googleAnalytics = GoogleAnalytics.getInstance(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex.install must run here, before onCreate, so that classes in secondary dex files
        // can be loaded on devices without native multidex support.
        MultiDex.install(this);
    }

    //==============================================================================================
    // Server Timestamp
    //----------------------------------------------------------------------------------------------

    public long getServerTimestamp() {
        // Converts the offset-corrected time back into a 14-digit yyyyMMddHHmmss number in UTC,
        // the same form that setServerTimestamp accepts.
        return LaolaConversion.makeSafeLongConversion(LaolaDateParser.getInstance()
                .formatDateAsString(new Date(getServerTimestampInMillis()), "yyyyMMddHHmmss", Locale.UK,
                        TimeZone.getTimeZone("UTC")));
    }

    public void setServerTimestamp(long ts) {
        String timestamp = String.valueOf(ts);
        // The long is read as yyyyMMddHHmmss in UTC; if parsing yields null, the previous offset
        // is kept unchanged.
        Date serverDate = LaolaDateParser.getInstance().createDate(timestamp, "yyyyMMddHHmmss", TimeZone.getTimeZone("UTC"));

        if (serverDate != null) {
            // Example: if the parsed server time is 5000 ms ahead of the device clock, the offset
            // becomes 5000 and getServerTimestampInMillis adds it to every later reading.
            mTimestampOffset = serverDate.getTime() - System.currentTimeMillis();
        }
    }

    public long getServerTimestampInMillis() {
        // Before any setServerTimestamp call the offset is 0, so this equals the device clock.
        long timePopup = System.currentTimeMillis() + mTimestampOffset;

        return timePopup;
    }
    //----------------------------------------------------------------------------------------------

    public L1TVAppConfigDef getL1TVAppConfig() {
        return l1TVAppConfig;
    }

    public void setL1TVAppConfig(L1TVAppConfigDef l1TVAppConfig) {
        this.l1TVAppConfig = l1TVAppConfig;
    }

    public void setVideoAdConfigObject(L1VideoAdLogicConfig obj) {
        mAdConfigObject = obj;
    }

    public L1VideoAdLogicConfig getVideoAdLogicConfig() {
        return mAdConfigObject;
    }

    public String getPrironoAuthId() {
        return prironoAuthId;
    }

    public void setPrironoAuthId(String prironoAuthId) {
        this.prironoAuthId = prironoAuthId;
    }

    public PrironoSystem getPrironoSystem() {
        return prironoSystem;
    }

    public void setPrironoSystem(PrironoSystem prironoSystem) {
        this.prironoSystem = prironoSystem;
    }

    @Override
    public void onTrimMemory(int level) {
        // Only logs the trim level before the default handling; no caches are released here.
        Log.d(getClass().getSimpleName(), "onTrimMemory: " + "level=" + level);
        super.onTrimMemory(level);
    }
}
