/*
 * Base activity for the app's screens. It wraps the subclass layout in a FrameLayout with a
 * loading overlay and runs five startup steps: app config, ad config, billing initialization,
 * purchasable product families and portal detection. It counts their completions and, at five,
 * hides the overlay, calls onConfigReady and notifies the config-ready observers. It also passes
 * window-focus and back-press events to attached observers. Subclasses must supply getContentView
 * and onConfigReady, and may override forceStartTasks and showConfigLoadingProgress.
 */
package at.cyvovio.laola1tv.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import at.cyvovio.billing.listeners.L1OnIabBillingSetupListener;
import at.cyvovio.l1videolibrary.ads.L1VideoAdLogicConfig;
import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubPurchaseableProductsData;
import at.cyvovio.laola1tv.L1TVApplication;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.asynctasks.L1TVPortalChecker;
import at.cyvovio.laola1tv.billing.L1TVBillingController;
import at.cyvovio.laola1tv.config.app.client.L1TVAppConfigClient;
import at.cyvovio.laola1tv.config.app.objects.L1TVAppConfigDef;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVClubListener;
import at.cyvovio.laola1tv.observers.IL1TVBackPressedObservable;
import at.cyvovio.laola1tv.observers.IL1TVBackPressedObserver;
import at.cyvovio.laola1tv.observers.IL1TVConfigReadyObservable;
import at.cyvovio.laola1tv.observers.IL1TVConfigReadyObserver;
import at.cyvovio.laola1tv.observers.IL1TVWindowFocusChangedObservable;
import at.cyvovio.laola1tv.observers.IL1TVWindowFocusChangedObserver;
import at.cyvovio.laola1tv.providers.L1TVBillingDataProvider;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;
import at.cyvovio.laola1tv.ui.L1DebugView;
import at.elralix.misc.LaolaCheckDeviceUtils;

import butterknife.ButterKnife;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class L1TVAbsBaseActivity extends AppCompatActivity implements L1OnIabBillingSetupListener, IL1TVWindowFocusChangedObservable, IL1TVBackPressedObservable, IL1TVConfigReadyObservable {
	private static final String TAG = "L1TVAbsBaseActivity";

	/**
	 * Number of completions checkTasks waits for. startTasks accounts for every one of the five
	 * steps, either by starting it or by calling taskFinished at once.
	 */
	private static final int TASK_COUNT = 5;

	/**
	 * Reset to 0 by startTasks. Both taskFinished and taskFinishedWithError increment it, so a
	 * failed step still counts toward readiness.
	 */
	private int mTasksFinished = 0;

	private View mLoadingProgress;

	private FrameLayout rootView;

	private List<IL1TVWindowFocusChangedObserver> mWindowFocusChangedObservers = new ArrayList<>();
	private List<IL1TVBackPressedObserver> mBackPressedObservers = new ArrayList<>();
	private List<IL1TVConfigReadyObserver> mConfigReadyObservers = new ArrayList<>();

	/**
	 * Read by checkTasks so that network callbacks arriving after onDestroy leave the UI alone.
	 */
	private boolean mIsDestroyed;

	public FrameLayout getRootView() {
		return rootView;
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mIsDestroyed = false;

		// Skipped on Amazon devices; the Chromecast subclass likewise never fetches a cast manager
		// there.
		if (!LaolaCheckDeviceUtils.usesAmazonDevice()) {
			VideoCastManager.checkGooglePlayServices(this);
		}
		setOrientation();
		// The view must exist before ButterKnife.bind so the subclass's inflated views can be
		// bound. startTasks runs last so that showProgress finds mLoadingProgress.
		createView();

		ButterKnife.bind(this);

		startTasks();
	}

    @Override
	public View onCreateView (String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * The subclass layout is inflated first and the loading layout second, so the overlay sits
	 * above the content in the FrameLayout. The overlay stays hidden until showProgress.
	 */
	private void createView () {
		rootView = new FrameLayout(this);
		rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		getLayoutInflater().inflate(getContentView(), rootView, true);
		getLayoutInflater().inflate(R.layout.layout_loading_progress, rootView, true);

		mLoadingProgress = rootView.findViewById(R.id.progress);
		mLoadingProgress.setVisibility(View.GONE);

		setContentView(rootView);
	}

	@Override
	protected void onResume() {
		super.onResume();

		L1DebugView.newActivity(this);
	}

	protected void setOrientation() {
		// on phones only allow portrait-mode
		if (!getResources().getBoolean(R.bool.isTablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	protected abstract int getContentView ();

	protected void openExternalBrowser (String url) {
		Uri uri = Uri.parse(url);

		// Wrapped in a chooser so the user picks the handling app each time instead of a saved
		// default being used.
		startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), getString(R.string.open_with)));
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		notifyWindowFocusHasChangedObservers(hasFocus);
	}

	@Override
	public void attachWindowFocusChangedObserver (IL1TVWindowFocusChangedObserver observer) {
		mWindowFocusChangedObservers.add(observer);
	}

	@Override
	public void detachWindowFocusChangedObserver (IL1TVWindowFocusChangedObserver observer) {
		mWindowFocusChangedObservers.remove(observer);
	}

	@Override
	public void notifyWindowFocusHasChangedObservers (boolean hasFocus) {
		for (IL1TVWindowFocusChangedObserver observer : mWindowFocusChangedObservers) {
			observer.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public void attachBackPressedObserver (IL1TVBackPressedObserver observer) {
		mBackPressedObservers.add(observer);
	}

	@Override
	public void detachBackPressedObserver (IL1TVBackPressedObserver observer) {
		mBackPressedObservers.remove(observer);
	}

	@Override
	public void onBackPressed () {
		// When any observer returns true, the default handling, usually finishing the activity, is
		// skipped.
		if (!notifyBackPressedObservers()) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean notifyBackPressedObservers () {
		boolean hasBeenHandled = false;

		// Every observer is called even after one has handled the event; the result is true if at
		// least one returned true.
		for (IL1TVBackPressedObserver observer : mBackPressedObservers) {
			if (observer.onBackPressed()) {
				hasBeenHandled = true;
			}
		}

		return hasBeenHandled;
	}

	@Override
	public void attachConfigReadyObserver (IL1TVConfigReadyObserver observer) {
		mConfigReadyObservers.add(observer);
	}

	@Override
	public void detachConfigReadyObserver (IL1TVConfigReadyObserver observer) {
		mConfigReadyObservers.remove(observer);
	}

	@Override
	public void notifyConfigReadyObservers () {
		for (IL1TVConfigReadyObserver observer : mConfigReadyObservers) {
			// Exceptions are caught per observer, so one failing observer does not keep the rest
			// from being notified.
			try {
				observer.onConfigReady();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onBillingSetupFinished () {
		// Also reached from the product-families callback. Whichever of the two finishes second
		// passes both checks in syncBillingSubscriptions and triggers the product query.
		syncBillingSubscriptions();
		taskFinished();
	}

	@Override
	public void onBillingSetupError () {
		// A failed setup still counts as done, so the loading overlay is not held up by billing.
		taskFinished();
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		// The billing controller sees every result first; only results it does not handle reach
		// the default implementation.
		if (!L1TVBillingController.getInstance(this).handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(getClass().getName(), "onActivityResult handled by IABUtil.");
		}
	}

	@Override
	protected void onDestroy () {
		// Set before the listener is removed, so any callback that still arrives is ignored by
		// checkTasks.
		mIsDestroyed = true;

		L1TVBillingController.getInstance(this).removeOnBillingInitializedListener(this);
		super.onDestroy();
	}

	/**
	 * Example: if app config, ad config and billing are already valid, the counter reaches 3 at
	 * once. If the portal is also saved, it reaches 4, and the product-families callback brings it
	 * to 5. When everything is cached, it reaches 5 synchronously, so onConfigReady runs inside
	 * onCreate.
	 */
	protected void startTasks () {
		Log.d(TAG, "startTasks() forceStartTasks=" + forceStartTasks());
		mTasksFinished = 0;

		if (showConfigLoadingProgress()) {
			showProgress();
		}

		if (forceStartTasks()) {
			startConfigTask();
			startAdConfigTask();
			startInitBillingControllerTask();
			startBillingSubscriptionsTask();
		} else {
			if (!isAppConfigValid()) {
				startConfigTask();
			} else {
				taskFinished();
			}
			if (!isVideoAdLogicConfigValid()) {
				startAdConfigTask();
			} else {
				taskFinished();
			}
			if (!isBillingControllerValid()) {
				startInitBillingControllerTask();
			} else {
				taskFinished();
			}
			if (!isBillingSubscriptionsValid()) {
				startBillingSubscriptionsTask();
			} else {
				taskFinished();
			}
		}
		checkPortalTask();
	}

	/**
	 * Subclasses return true to refetch every step regardless of cached state.
	 */
	protected boolean forceStartTasks () {
		return false;
	}

	public boolean isAppConfigValid () {
		L1TVAppConfigDef appConfig = ((L1TVApplication)getApplication()).getL1TVAppConfig();
		// An empty quickbrowse array counts as invalid, so the config is reloaded.
		return (appConfig != null && appConfig.getQuickbrowseItems() != null && appConfig.getQuickbrowseItems().length > 0);
	}

	public boolean isVideoAdLogicConfigValid () {
		return (((L1TVApplication)getApplication()).getVideoAdLogicConfig() != null);
	}

	public boolean isBillingControllerValid () {
		return L1TVBillingController.getInstance(this).isInitialized();
	}

	public boolean isBillingSubscriptionsValid () {
		return (L1TVBillingDataProvider.getInstance().getProductFamilies() != null);
	}

	private void startConfigTask () {
		Log.d(TAG, "startTasks() startConfigTask()");

		L1TVAppConfigClient.getInstance(getApplicationContext()).getConfig(new Callback<L1TVAppConfigDef>() {
			@Override
			public void success (L1TVAppConfigDef l1TVAppConfigDef, Response response) {
				((L1TVApplication)getApplication()).setL1TVAppConfig(l1TVAppConfigDef);

				taskFinished();
			}

			@Override
			public void failure (RetrofitError retrofitError) {
				taskFinishedWithError(retrofitError.getMessage());
			}
		});
	}

	private void startAdConfigTask () {
		Log.d(TAG, "startTasks() startAdConfigTask()");

		L1TVAppConfigClient.getInstance(getApplicationContext()).getAdConfig(new Callback<L1VideoAdLogicConfig>() {
			@Override
			public void success (L1VideoAdLogicConfig l1VideoAdLogicConfig, Response response) {
				((L1TVApplication)getApplication()).setVideoAdConfigObject(l1VideoAdLogicConfig);

				taskFinished();
			}

			@Override
			public void failure (RetrofitError retrofitError) {
				taskFinishedWithError(retrofitError.getMessage());
			}
		});
	}

	private void checkPortalTask () {
		Log.d(TAG, "startTasks() checkPortalTask()");

		// The portal is detected only once; after a value is saved, this step completes
		// immediately.
		if (L1TVSharedSettings.getPortalUsed(this) == null) {
			L1TVPortalChecker checker = new L1TVPortalChecker(this, portal -> {
				// fall back to the international portal if none was received
				if (portal != null) {
					L1TVSharedSettings.savePortalUsed(getApplicationContext(), L1TVPortal.fromName(portal));
				} else {
					L1TVSharedSettings.savePortalUsed(getApplicationContext(), L1TVPortal.INT);
				}
				taskFinished();
			});
			checker.execute();
		} else {
			taskFinished();
		}
	}

	private void startInitBillingControllerTask () {
		Log.d(TAG, "startTasks() startInitBillingControllerTask()");
		// The listener is registered before initialize so the completion callback cannot be
		// missed. Completion arrives through onBillingSetupFinished or onBillingSetupError.
		L1TVBillingController.getInstance(this).addOnBillingInitializedListener(this);
		L1TVBillingController.getInstance(this).initialize();
	}

	private void startBillingSubscriptionsTask () {
		Log.d(TAG, "startTasks() startBillingSubscriptionsTask()");

		L1ClubApiClient client = L1ClubApiClient.getInstance(this);

		client.getV3Functions().getPurchaseableProducts(true, new L1TVClubListener<L1ClubPurchaseableProductsData>() {
			@Override
			public void onSuccess (L1ClubPurchaseableProductsData object) {
				// Stored in the shared provider singleton that isBillingSubscriptionsValid checks.
				L1TVBillingDataProvider.getInstance().setProductFamilies(object.getProductFamilies());
				syncBillingSubscriptions();
				taskFinished();
			}

			@Override
			public void onError (String[] errors, int statusCode) {
				String errorString = Arrays.toString(errors);
				Log.i(getClass().getName(), errorString);
				taskFinishedWithError(errorString);
			}
		});
	}

	private void syncBillingSubscriptions () {
		if (isBillingSubscriptionsValid() && isBillingControllerValid()) {
			L1TVBillingController.getInstance(getApplicationContext()).queryProductInformation(L1TVBillingDataProvider.getInstance().getSkusFromProductFamilies());
		}
	}

	private void taskFinished () {
		Log.d(TAG, "startTasks() taskFinished()");
		mTasksFinished++;
		checkTasks();
	}

	private void taskFinishedWithError (String err) {
		Log.d(TAG, "startTasks() taskFinishedWithError() message=" + err);
		// Counts and checks readiness before showing the toast; a null or empty message shows no
		// toast.
		mTasksFinished++;
		checkTasks();

		if (err != null && !err.isEmpty()) {
			Toast.makeText(this, err, Toast.LENGTH_LONG).show();
		}
	}

	private void checkTasks () {
		// nix mehr machen, wenns bereits zerstört wurde!
		if (mIsDestroyed) {
			return;
		}

		Log.d(TAG, "checkTasks() mTasksFinished=" + mTasksFinished + " TASK_COUNT=" + TASK_COUNT);
		// At this point every step has reported, whether it succeeded or failed.
		if (mTasksFinished >= TASK_COUNT) {
			hideProgress();
			// The subclass hook runs before the attached observers are notified.
			onConfigReady();
			notifyConfigReadyObservers();
		}
	}

	protected abstract void onConfigReady ();

	protected boolean showConfigLoadingProgress () {
		return true;
	}

	public void showProgress () {
		// The null check covers calls made before createView. post queues the change on the view's
		// message queue, so network callbacks can call this.
		if (mLoadingProgress != null) {
			mLoadingProgress.post(new Runnable() {
				@Override
				public void run () {
					mLoadingProgress.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public void hideProgress () {
		if (mLoadingProgress != null) {
			mLoadingProgress.post(new Runnable() {
				@Override
				public void run () {
					mLoadingProgress.setVisibility(View.GONE);
				}
			});
		}
	}
}
