/*
 * Runs the splash screen. On create it registers for Pushwoosh pushes and caches any push payload
 * from the launching intent. Once configs are ready it blocks rooted devices, creates the
 * symmetric keys once, and then either asks for privacy consent or shows an interstitial ad. Every
 * ad outcome (no ad, load error, ad closed) ends in startMainActivityIfPossible, which forwards
 * the cached push data and the intent's data URI to the main activity and finishes. The consent
 * dialog's callback reruns the same config step, so acceptance leads on to the ad path.
 */
package at.cyvovio.laola1tv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1clublibrary.settings.L1ClubAuthSettings;
import at.cyvovio.laola1clublibrary.utils.Encryption;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.advertisments.advantage.L1TVAdListener;
import at.cyvovio.laola1tv.advertisments.advantage.L1TVAdvantageAd;
import at.cyvovio.laola1tv.privacy.L1TVPrivacy;
import at.cyvovio.laola1tv.privacy.L1TVPrivacyConsentDialog;
import at.cyvovio.laola1tv.utils.L1TVLog;
import at.cyvovio.laola1tv.utils.L1TVPushHelper;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;
import at.elralix.root.RootChecker;

import butterknife.BindView;

import com.galvovik.advantage.Advantage;
import com.galvovik.advantage.util.ENUM;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.notification.PushwooshNotificationSettings;

public class L1TVSplashActivity extends L1TVAbsBaseActivity {

    /**
     * Filled by L1TVSplashActivity_ViewBinding; the ad's container view is added into it.
     */
    @BindView(R.id.advantageContainer)
    ViewGroup adContainer;

    private L1TVAdvantageAd advantageAd;
    /**
     * Kept so that repeated config callbacks reuse one dialog and so that onDestroy can dismiss
     * it.
     */
    private L1TVPrivacyConsentDialog mPrivacyConsentDialog;

    /** Cached Push Data */
    private String mPushMessage;

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean forceStartTasks() {
        return true;
    }

    @Override
    protected boolean showConfigLoadingProgress() {
        return false;
    }

    /**
     * Lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPushNotificationManager();
    }

    @Override
    protected void onConfigReady() {
        showSplashscreenAfterConfigs();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if (mPrivacyConsentDialog != null && mPrivacyConsentDialog.isShowing()) {
            mPrivacyConsentDialog.dismiss();
        }
        super.onDestroy();
        advantageAd = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(advantageAd != null) {
            advantageAd.setActivityState(Advantage.ActivityState.PAUSE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(advantageAd != null) {
            advantageAd.setActivityState(Advantage.ActivityState.RESUME);
            // Posting to the ad view defers showInterstitial until the view's message queue runs
            // it after resume.
            advantageAd.post(() -> {
                advantageAd.showInterstitial();
            });
        }
    }

    /**
     * Init Push Notification module
     */
    private void initPushNotificationManager() {
        // Any exception from push setup is logged and swallowed, so a push failure never blocks
        // the splash. If registration throws, the payload is not cached either.
        try {
            Pushwoosh.getInstance().registerForPushNotifications();
            PushwooshNotificationSettings.setMultiNotificationMode(true); // every notification will be shown cumulative
            getPushExtraData();
            L1TVLog.d("SPLASHSCREEN", "Pushwoosh inited");
        } catch (Exception e) {

            e.printStackTrace();
            Log.d("SPLASHSCREEN", "Pushwoosh error");
        }

    }

    /**
     * Load Push data
     */
    private void getPushExtraData() {
        // The helper is given this activity before the intent is inspected.
        L1TVPushHelper.getInstance().setActivity(this);
        if (L1TVPushHelper.getInstance().pushContainsData(getIntent())) {

            mPushMessage = L1TVPushHelper.getInstance().getExtraDataFromPushIntent(getIntent());

        }

    }

    private void showSplashscreenAfterConfigs() {
        // On a rooted device only the root dialog is shown; neither the ad nor the main activity
        // is started from here.
        if (RootChecker.isDeviceRooted()) {
            RootChecker.showRootDialog(this);

        } else {
            // Keys are generated at most once: only when none exist and no attempt has been
            // recorded. The stored user and auth token are reset alongside.
            if (!L1ClubAuthSettings.isKeyCreated() && !L1ClubAuthSettings.isKeyTriedToCreate()) {
                new Encryption().createNewSymmetricKeys(getApplicationContext());
                L1TVUserHelper.getInstance(getApplicationContext()).clearUser();
                L1ClubAuthSettings.setLaola1AuthToken(null);
            }

            if (L1TVPrivacy.isPrivacyAccepted(this)) {
                L1TVPrivacy.privacyAccepted(this);
                L1TVLog.d("AD_ADV_SPLASH", "showSplashscreenAfterConfigs()");
                // The listener decides when to leave. No ad, or a load with an error, moves on
                // immediately; a clean load only makes the ad visible and waits for onClosed.
                advantageAd = L1TVAdvantageAd.createAdInstance(this, "AD_PLACEMENT_ID", new L1TVAdListener() {
                    @Override
                    public void onNoAdLoaded() {
                        L1TVLog.d("AD_ADV_SPLASH", "onNoAdLoaded()");
                        startMainActivityIfPossible();
                    }

                    @Override
                    public void onAdLoaded(View view, ENUM.LoadingStatus loadingStatus) {
                        L1TVLog.d("AD_ADV_SPLASH", "onAdLoaded() status=" + loadingStatus);
                        if (loadingStatus.equals(ENUM.LoadingStatus.LOAD_WITHOUT_ERROR)) {
                            advantageAd.setVisibility(View.VISIBLE);
                        } else {
                            startMainActivityIfPossible();
                        }
                    }

                    @Override
                    public void onClosed() {
                        L1TVLog.d("AD_ADV_SPLASH", "onClosed");
                        advantageAd.dispose();
                        startMainActivityIfPossible();
                    }
                });

                // Kept invisible until onAdLoaded reports a load without error.
                advantageAd.setVisibility(View.INVISIBLE);
                advantageAd.showInterstitial();
                adContainer.addView(advantageAd.getContainer());
            } else {
                // Created once and reused, so repeated calls do not stack dialogs; the isShowing
                // check below likewise avoids showing it twice.
                if (mPrivacyConsentDialog == null) {
                    L1TVSplashActivity activity = this;
                    mPrivacyConsentDialog = new L1TVPrivacyConsentDialog(this, () -> {
                        activity.showSplashscreenAfterConfigs();
                    });
                }

                if (!mPrivacyConsentDialog.isShowing()) {
                    mPrivacyConsentDialog.show();
                }
            }
        }
    }

    private void startMainActivityIfPossible() {
        if (isFinishing()) {
            return; // the splash went on already: no ad, its error and its closing each call here
        }
        Intent startMainActIntent = new Intent(this, L1TVMainActivity.class);

        if (mPushMessage != null) {
            startMainActIntent.putExtra("pushData", mPushMessage);
        }
        // The data URI of the launch intent is copied unchanged onto the new intent.
        if (getIntent().getData() != null) {
            startMainActIntent.setData(getIntent().getData());
        }

        startActivity(startMainActIntent);

        // finish makes isFinishing true, so any later listener call returns early at the guard
        // above.
        finish();
    }

}
