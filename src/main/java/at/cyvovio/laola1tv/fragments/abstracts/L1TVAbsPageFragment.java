package at.cyvovio.laola1tv.fragments.abstracts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.analytics.IL1TVAnalysable;
import at.cyvovio.laola1tv.analytics.L1TVTracker;
import at.cyvovio.laola1tv.config.cms.client.IL1TVTitanPageParserCallback;
import at.cyvovio.laola1tv.config.cms.client.L1TVTitanClient;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVAbsPageDef;
import at.cyvovio.laola1tv.config.cms.objects.subobjects.L1TVPageAnalytics;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.IL1TVOnPageItemClickListener;
import at.cyvovio.laola1tv.observers.IL1TVPortalObservable;
import at.cyvovio.laola1tv.observers.IL1TVPortalObserver;
import at.cyvovio.laola1tv.utils.L1TVLog;
import at.cyvovio.laola1tv.utils.L1TVSavedObjects;

/**
 * Abstract Fragment for loading CMS data by using IL1TVTitanPageParserCallback
 * abstract method onPageLoadingFinished(L1TVAbsPageDef absPageDef) gets triggered if loading was successfull
 * Provides Pixel firing
 */
public abstract class L1TVAbsPageFragment extends L1TVButterKnifeFragment implements IL1TVTitanPageParserCallback,
																					 IL1TVPortalObserver,
																					 SwipeRefreshLayout.OnRefreshListener,
																					 IL1TVAnalysable {

	private static final String EXTRA_ROOT_CONFIG_OBJECT_ID = "extra_root_config_object_id";
	private static final String EXTRA_IS_SCHEDULED_FOR_PIXEL = "extra_is_schedules_for_pixel";

	private L1TVAbsPageDef mAbsPageDef;
	private L1TVTitanClient mClient;
	private IL1TVOnPageItemClickListener mPageItemClickListener;

	private boolean isScheduledToFireAnalytics = false;
	private boolean isFragmentDestroyedMeanwhile = false;

	@Override
	public void onAttach(final Context context) {
		L1TVLog.v(getClass().getSimpleName(), "onAttach()");
		mClient = L1TVTitanClient.getInstance(context);

		if (context instanceof IL1TVOnPageItemClickListener) {
			mPageItemClickListener = (IL1TVOnPageItemClickListener) context;
		} else {
			L1TVLog.e(getClass().getSimpleName(), "Activity of " + getClass().getSimpleName() + " must implement " + IL1TVOnPageItemClickListener.class.getSimpleName());
		}

		if (context instanceof IL1TVPortalObservable) {
			((IL1TVPortalObservable) context).attachPortalObserver(this);
		}

		super.onAttach(context);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		isFragmentDestroyedMeanwhile = false;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (savedInstanceState == null) {
			//fresh start
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					setRefreshing(true);
				}
			});
			loadPage(mClient);

			L1TVLog.d("PAGE LOADING", getClass().getSimpleName() + " loadPage fresh");
		} else {
			//recreate
			long rootConfigObjectId = savedInstanceState.getLong(EXTRA_ROOT_CONFIG_OBJECT_ID);
			L1TVAbsPageDef savedObject = (L1TVAbsPageDef) L1TVSavedObjects.getInstance().getObject(rootConfigObjectId);
			isScheduledToFireAnalytics = savedInstanceState.getBoolean(EXTRA_IS_SCHEDULED_FOR_PIXEL);
			if (savedObject != null) {
				L1TVSavedObjects.getInstance().removeObject(rootConfigObjectId);
				onPageParsingFinished(savedObject);

				L1TVLog.d("PAGE LOADING", getClass().getSimpleName() + " loadPage from instancestate");
			} else {
				loadPage(mClient);
				L1TVLog.d("PAGE LOADING", getClass().getSimpleName() + " loadPage fresh");
			}
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		outState.putLong(EXTRA_ROOT_CONFIG_OBJECT_ID, L1TVSavedObjects.getInstance().saveObject(mAbsPageDef));
		outState.putBoolean(EXTRA_IS_SCHEDULED_FOR_PIXEL, isScheduledToFireAnalytics);
		super.onSaveInstanceState(outState);
	}

	/**
	 * starts loading the page, shows the refresh indicator
	 */
	protected void refreshPage() {
		setRefreshing(true);
		loadPage(mClient);
	}

	protected IL1TVOnPageItemClickListener getPageItemClickListener() {
		return mPageItemClickListener;
	}

	@Override
	public final void onPageParsingFinished(L1TVAbsPageDef absPageDef) {
		if (!isFragmentDestroyedMeanwhile) {
			setRefreshing(false);
			mAbsPageDef = absPageDef;
			firePixel();
			onPageLoadingFinished(mAbsPageDef);
		}
	}

	@Override
	public final void onError(int errorCode, String errorMessage) {
		if (!isFragmentDestroyedMeanwhile) {
			setRefreshing(false);
			onPageLoadingError(errorCode, errorMessage);
		}
	}

	@Override
	public final void onException(Exception exception) {
		if (!isFragmentDestroyedMeanwhile) {
			setRefreshing(false);
			onPageLoadingException(exception);
		}
	}

	/**
	 * call super.onDestroyView() as last point of code of overwriting method
	 */
	@Override
	public void onDestroyView() {
		isFragmentDestroyedMeanwhile = true;
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		L1TVLog.v(getClass().getSimpleName(), "onDetach()");
		if (getContext() instanceof IL1TVPortalObservable) {
			((IL1TVPortalObservable) getContext()).detachPortalObserver(this);
		}
		super.onDetach();
	}

	@Override
	public void updatePortal() {
		L1TVLog.v(getClass().getSimpleName(), "updatePortal");
		refreshPage();
	}

	public abstract SwipeRefreshLayout getSwipeRefreshLayout();

	/**
	 * method is triggered to call the loading of the page
	 *
	 * @param client client to start the loading
	 */
	protected abstract void loadPage(L1TVTitanClient client);

	/**
	 * method is triggered, when the {@link L1TVAbsPageDef} was parsed successfully
	 *
	 * @param absPageDef parsed {@link L1TVAbsPageDef}
	 */
	protected abstract void onPageLoadingFinished(L1TVAbsPageDef absPageDef);

	/**
	 * method is triggered when loading of the page was unsuccessful
	 *
	 * @param errorCode    the errorCode sent by the IL1TVTitanPageParserCallback
	 * @param errorMessage the errorMessage sent by the IL1TVTitanPageParserCallback
	 */
	protected void onPageLoadingError(int errorCode, String errorMessage) {
	}

	/**
	 * method is triggered when loading of the page was unsuccessful
	 *
	 * @param exception the exception sent by the IL1TVTitanPageParserCallback
	 */
	protected void onPageLoadingException(Exception exception) {
	}

	/**
	 * @return the initial client used to start the loading
	 */
	public L1TVTitanClient getClient() {
		return mClient;
	}

	/**
	 * sets the status of the swipeRefresh
	 *
	 * @param refreshing shows or hides the animation for the swipeRefresh
	 */
	private void setRefreshing(boolean refreshing) {
		if (getSwipeRefreshLayout() != null) {
			getSwipeRefreshLayout().setRefreshing(refreshing);
		}
	}

	/**
	 * Refresh listener for SwipeRefreshLayout
	 */
	@Override
	public void onRefresh() {
		loadPage(mClient);
	}

	@Override
	public void scheduleForPixelFiring() {
		isScheduledToFireAnalytics = true;
		firePixel();
	}

	@Override
	public void unscheduleFromPixelFiring() {
		isScheduledToFireAnalytics = false;
	}

	private void firePixel() {
		firePixel(null);
	}

	public void firePixel(String pixelKey) {
		final Context context = getContext();
		if (mAbsPageDef != null) {
			final L1TVPageAnalytics analytics = mAbsPageDef.getPageAnalytics();
			if (isScheduledToFireAnalytics && analytics != null) {
				new L1TVTracker(context).fireAnalytics(analytics, pixelKey);
			}
		}
	}

	/**
	 * Shows a {@link Snackbar} and shows an informative message with a reload button
	 *
	 * @param view    current root view
	 * @param message informative message for the user
	 */
	protected void showErrorSnack(final View view, final String message) {
		Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE).setAction(R.string.reload, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshPage();
			}
		}).show();
	}

	protected L1TVPageAnalytics getAnalytics() {
		if (mAbsPageDef != null) {
			return mAbsPageDef.getPageAnalytics();
		}
		return null;
	}

}
