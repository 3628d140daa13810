package at.cyvovio.laola1tv.analytics;

import android.content.Context;
import android.os.AsyncTask;

import at.cyvovio.laola1tv.L1TVApplication;
import at.cyvovio.laola1tv.config.cms.objects.subobjects.L1TVPageAnalytics;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;
import at.cyvovio.laola1tv.ui.L1DebugView;
import at.cyvovio.laola1tv.utils.L1TVLog;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.daltalix.lib.IOLSession;
import de.daltalix.lib.IOLSessionType;
import de.daltalix.lib.IOLViewEvent;

import java.util.concurrent.RejectedExecutionException;

public class L1TVTracker
{
	public static final String FUNCTION_PLAYERSTART = "playerstart";
	public static final String FUNCTION_PLAYERCONTROLS = "playercontrols";

	private L1TVPortal currentPortal;

	public L1TVTracker(Context ctx)
	{
		currentPortal = L1TVSharedSettings.getPortalUsed(ctx);
	}

	public void fireAnalytics(L1TVPageAnalytics pageAnalytics, String elementName)
	{
		try
		{
			// Execute the analytics firing in a separate thread, so that it doesn't block the rendering.
			new AsyncTask<L1TVPageAnalytics, Void, Object>()
			{
				@Override
				protected Object doInBackground(L1TVPageAnalytics... params)
				{
					// This async task expects at least one L1TVPageAnalytics object, otherwise we'll return
					// immediately
					if (params == null || params.length <= 0)
						return null;

					L1TVPageAnalytics analytics = params[0];

					// Fire the IVW pixel
					fireIVW(false, analytics.getIvw());

					// Fire the OEWA pixel
					fireOEWA(analytics.getOewa());

					// Fire the Google Analytics pixel
					fireGoogleAnalytics(analytics.getGoogleAnalytics());

					// Return null - no result
					return null;
				}
			}.execute(pageAnalytics);
		}
		catch (RejectedExecutionException e)
		{
			e.printStackTrace();
		}
	}

	public void firePlayerAnalytics(L1TVPageAnalytics pageAnalytics, String elementName)
	{
		try
		{
			// Execute the analytics firing in a separate thread, so that it doesn't block the rendering.
			new AsyncTask<L1TVPageAnalytics, Void, Object>()
			{
				@Override
				protected Object doInBackground(L1TVPageAnalytics... params)
				{
					// This async task expects at least one L1TVPageAnalytics object, otherwise we'll return
					// immediately
					if (params == null || params.length <= 0)
						return null;

					L1TVPageAnalytics analytics = params[0];

					// Fire the IVW pixel
					fireIVW(true, analytics.getIvw());

					// Fire the OEWA pixel
					fireOEWA(analytics.getOewa());

					// Return null - no result
					return null;
				}
			}.execute(pageAnalytics);
		}
		catch (RejectedExecutionException e)
		{
			e.printStackTrace();
		}
	}

	public void fireEvent(final String category, final EventAction action, final String label)
	{
		try
		{
			// Execute the analytics firing in a separate thread, so that it doesn't block the rendering.
			new AsyncTask<L1TVPageAnalytics, Void, Object>()
			{
				@Override
				protected Object doInBackground(L1TVPageAnalytics... params)
				{

					// Fire custom event
					fireGoogleAnalyticsEvent(category, action, label);

					// Return null - no result
					return null;
				}
			}.execute();
		}
		catch (RejectedExecutionException e)
		{
			e.printStackTrace();
		}
	}

	private void fireIVW(boolean isPlayer, String ivw)
	{
		String pageName = ivw;
		if (isPlayer && pageName.contains("channel"))
		{
			pageName = pageName.replace("channel", "player");
		}

		IOLViewEvent ivwEvent = new IOLViewEvent(IOLViewEvent.IOLViewEventType.Appeared, pageName, null);
		IOLSession.getSessionForType(IOLSessionType.SZM).logEvent(ivwEvent);

		L1TVLog.d("PIXEL", "fire IVW " + pageName);
	}

	private void fireOEWA(String oewa)
	{
		IOLViewEvent oewaEvent = new IOLViewEvent(IOLViewEvent.IOLViewEventType.Appeared, oewa, null);
		IOLSession.getSessionForType(IOLSessionType.OEWA).logEvent(oewaEvent);

		L1TVLog.d("PIXEL", "fire OWEA " + oewa);
	}

	private void fireGoogleAnalytics(String pageName)
	{
		// Try to access the GA Tracker object
		Tracker gaTracker = L1TVApplication.getGaTracker();
		if (gaTracker != null && pageName != null)
		{
			gaTracker.setScreenName(pageName);
			gaTracker.setPage(pageName);

			HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
			screenViewBuilder.set("&t", "pageview");
			screenViewBuilder.setCustomDimension(1, "android");

			gaTracker.send(screenViewBuilder.build());

			L1TVLog.d("PIXEL_GA", "page: " + pageName);
			L1DebugView.addItem("Page: " + pageName);
		}
	}

	private void fireGoogleAnalyticsEvent(String pageName, EventAction action, String label)
	{
		// Try to access the GA Tracker object
		Tracker gaTracker = L1TVApplication.getGaTracker();
		if (gaTracker != null && action != null && pageName != null)
		{
			HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
			eventBuilder.setCategory(pageName);
			eventBuilder.setAction(action.pixel);
			eventBuilder.setLabel(label);
			eventBuilder.setCustomDimension(1, "android");

			gaTracker.send(eventBuilder.build());

			L1TVLog.d("PIXEL_GA", "event: cat=" + pageName + " act=" + action.pixel + " lab=" + label);
			L1DebugView.addItem("Event: c=" + pageName + " a=" + action.pixel + " l=" + label);
		}
	}

	public enum EventAction
	{
		PLAY_VOD("play_vod"),
		PLAY_LIVE("play_live"),
		BUTTON_PAUSE_LIVE("button_pause_live"),
		BUTTON_PAUSE_VOD("button_pause_vod"),
		BUTTON_PLAY_LIVE("button_play_live"),
		BUTTON_PLAY_VOD("button_play_vod"),
		FULLSCREEN_LIVE("fullscreen_live"),
		FULLSCREEN_VOD("fullscreen_vod"),
		TIMELINE_VOD("timeline_vod"),
		MENU("channelmenu"),
		SELECT_DAY("selectday"),
		FILTER_SPORTS("filtersports"),
		FILTER_ALL("filterall");
		;

		public String pixel;

		EventAction(String pixelName)
		{
			this.pixel = pixelName;
		}
	}

}
