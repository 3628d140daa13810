/*
 * Hosts an ad web view inside a RelativeLayout and drives it from request to teardown. showAd or
 * showInterstitial first runs initAd, which resets per-ad settings and queues the child views. An
 * AsyncTask then requests a license off the UI thread; on success, ad-server parameters are
 * gathered and a URL built from the license plus targeting pairs is loaded into the active web
 * view. Plugins are exposed to the page as JavaScript bridges, and page commands go to the active
 * plugin, while expand, resize, close, video, dialog and browser requests go as messages to a
 * CoreHandler. The shared state field decides which of these actions are allowed, and destroy
 * tears everything down once the state is HIDDEN.
 */
package com.galvovik.advantage;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvovik.advantage.models.ExpandProperties;
import com.galvovik.advantage.models.OrientationProperties;
import com.galvovik.advantage.models.ResizeProperties;
import com.galvovik.advantage.models.Size;
import com.galvovik.advantage.models.VisibilityResult;
import com.galvovik.advantage.plugin.Plugin;
import com.galvovik.advantage.util.ENUM;
import com.galvovik.advantage.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to scroll changes of the view tree to move the ad while a parallax effect runs, and to
 * window attach and detach so that the parallax effect survives the view being detached and
 * re-attached.
 */
class Core extends RelativeLayout implements ViewTreeObserver.OnScrollChangedListener, View.OnAttachStateChangeListener{

	private ENUM.PLACEMENT_TYPES placementType;
	private ENUM.AD_TYPES adType;
	private Helper helper;
	private Activity activity = null;
	private String licenseKey;
	private AdvantagePlugin aPlugin;
	private MraidPlugin mPlugin;
	private String siteId;
	private License license;
	private String positionName;
	private boolean allowAdWebViewToHandleScrollEvent = true;
	/**
	 * Default delay in ms, used both as the initial value and as the fallback when a negative
	 * threshold is passed to setVerticalScrollingThreshold.
	 */
	private int verticalScrollingThreshold = 150;
	private Plugin activePlugin;
	private ArrayList<Plugin> registeredPlugins;
	private Map<String, String> publisherAdserverParams;
	private AdWebView adWebView;
	private AdWebView twoPartAdWebView;
	private ExpandProperties expandProperties;
	private ResizeProperties resizeProperties, defaultResizeProperties;
	private OrientationProperties orientationProperties;
	private boolean useCustomClose;
	private CloseArea closeArea;
	private Dialog dialog;
	private String webViewContent = null;
	/**
	 * Receives every action that touches dialogs, windows or the browser; all senders below go
	 * through it with obtainMessage and sendMessage, so initCore must have created it before any
	 * of those methods are called.
	 */
	private CoreHandler handler;
	protected boolean aspectRatio = false;
	protected boolean isPreload = false;
	protected boolean isPreloadEnabled = false;
	private SharedFunctionality toolBox;
	/**
	 * Starts at LOADING; a broadcast, a visibility change, a visibility check and the posted URL
	 * load all check this value before they act.
	 */
	private ENUM.STATES state = ENUM.STATES.LOADING;

	private DialogCallbackHandler dialogCallbackHandler;
	private boolean isParentScrollable;

	private ViewGroup defaultBackgroundViewGroup;


	protected final String GET_BANNER_HEIGHT_JS_CALL = "Android_ADvantage_GetCreativeHeight();";

	/**
	 * Created at field initialisation, so it posts to the looper of the thread that builds the
	 * view; checkVisibility reschedules itself on it, and destroy removes the pending callback.
	 */
	Handler VisibilityHandler = new Handler();
	Runnable VisibilityCheckRunnable = new Runnable() {
		@Override
		public void run() {
			checkVisibility();
		}
	};
	private View parentScrolView = null;
	/**
	 * Remembers the last visibility reported by checkVisibility, so the plugin hears
	 * onVisibilityChanged only when visibility flips and not on every tick.
	 */
	private boolean wasVisible = false;
	private LoadingAnimationImageView loadingAnimationImageView;
	private int loadingAnimationImageViewResourceId = 0;
	protected boolean isSSLEnabled = false;
	/**
	 * Set once parallax has been requested; onViewAttachedToWindow reads it to restart parallax
	 * after the view is re-attached.
	 */
	private boolean isParallaxCalled = false;

	

	/**
	 * 
	 * @param activity activity//context
	 * @param licenseKey license-key
	 * @param siteId site-id/affiliate-id
	 * @param positionName position-name
	 */
	Core(Activity activity, String licenseKey, String siteId, String positionName){
		// The setters run before initCore so that the Activity and identifiers are in place before
		// any child view or helper is created.
		super(activity);
		setLicenseKey(licenseKey);
		setActivity(activity);
		setSiteId(siteId);
		setPositionName(positionName);
		initCore();			
	}
	
	/**
	 * 
	 * For use within Android 'XML' files.
	 * 
	 * LicenseKey cannot be initiated via attributes; therefore, a placeholder LicenseKey is set, which
	 * has to be replaced via setLicenseKey(licenseKey), when used in xml.
	 * 
	 * ADvantage will not be automatically authenticated.
	 */
	@SuppressWarnings("UnusedParameters")
	Core(Context context, AttributeSet attributeSet) {
		// This constructor never sets an Activity, so paths that need getActivity, such as
		// setHeight, destroy and adding a plugin's JavaScript interface, skip their UI work until
		// an Activity is supplied some other way.
		super(context, attributeSet);
		this.setLicenseKey("from attributes");
		initCore();
	}

	/**
	 * Creates the helpers and the first AdWebView and CloseArea, but adds none of them to the
	 * layout; initAd attaches them later through a posted runnable.
	 */
	private void initCore(){
		helper = new Helper(getContext());
		toolBox = new SharedFunctionality(this);
		handler = new CoreHandler(this);
		registeredPlugins = new ArrayList<>();
		setBackgroundColor(AdvantageColor.CORE);
		setCloseArea(new CloseArea(getContext(), this));
		setAdWebView(new AdWebView(getContext(), this));
		getAdWebView().setBackgroundColor(AdvantageColor.ADWEBVIEW);
	}
	
	

	protected void setDebugEnable(boolean value){
		Helper.setDebugEnable(value);
	}
	protected SharedFunctionality getToolBox(){
		return toolBox;
	}
	protected Helper getHelper(){
		return this.helper;
	}
	private void setActivity(Activity activity){
		this.activity = activity;
	}
	protected Activity getActivity(){
		return this.activity;
	}
	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}
	protected String getLicenseKey(){
		return this.licenseKey;
	}
	private void setLicense(License license) {
		this.license = license;
	}
	protected License getLicense(){
		return this.license;
	}
	@SuppressWarnings("WeakerAccess")
	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
	protected String getSiteId(){
		return this.siteId;
	}
	public void setAllowAdWebViewToHandleScrollEvent(boolean allowAdWebViewToHandleScrollEvent) {
		this.allowAdWebViewToHandleScrollEvent = allowAdWebViewToHandleScrollEvent;
	}
	/**
	 * You can specify the endless scrolling treshold mechanism to enhance the smoothness of the endless scrolling.
	 *
	 * @param allowAdWebViewToHandleScrollEvent 	True means : stop scrolling for the specified delay time(in ms) so then your chances of catching the banner during scroll action is higher.
	 * @param verticalScrollingThreshold			The delay in ms during which the scrolling will be stopped.
	 */
	@SuppressWarnings("unused,WeakerAccess")
	public void setAllowAdWebViewToHandleScrollEvent(boolean allowAdWebViewToHandleScrollEvent, int verticalScrollingThreshold) {
		setAllowAdWebViewToHandleScrollEvent(allowAdWebViewToHandleScrollEvent);
		setVerticalScrollingThreshold(verticalScrollingThreshold);
	}
	
	public boolean getAllowAdWebViewToHandleScrollEvent() {
		return allowAdWebViewToHandleScrollEvent;
	}
	/**
	 * The delay in ms during which the scrolling will be stopped.
	 *
	 * @param verticalScrollingThreshold desired threshold in ms
	 */
	@SuppressWarnings("WeakerAccess")
	public void setVerticalScrollingThreshold(int verticalScrollingThreshold) {
		// Negative values fall back to 150; zero is kept. Example: passing -5 stores 150, and
		// passing 0 stores 0.
		if(verticalScrollingThreshold>=0)
			this.verticalScrollingThreshold = verticalScrollingThreshold;
		else
			this.verticalScrollingThreshold = 150;
	}
	/**
	 * Returns the delay in ms during which the scrolling will be stopped.
	 *
	 * @returns the delay in ms during which the scrolling will be stopped
	 */
	@SuppressWarnings("WeakerAccess")
	public int getVerticalScrollingThreshold() {
		return this.verticalScrollingThreshold;
	}
	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
	protected String getPositionName(){
		return this.positionName;
	}
	@SuppressWarnings("UnusedReturnValue")
	public void addAdserverParameter(String key, String value){
		// Entries land in the lazily created map and are appended after the license-defined custom
		// parameters each time a URL is built; putting an existing key again replaces its value.
		this.getPublisherAdserverParameters().put(key, value);
	}
	@SuppressWarnings("UnusedReturnValue")
	public boolean removeAdserverParameter(String key){
		// Returns true only when the key was present, so removing a missing key leaves the map
		// untouched and reports false.
		if(this.getPublisherAdserverParameters().containsKey(key)) {
			this.getPublisherAdserverParameters().remove(key);
			return true;
		}
		return false;
	}
	protected Map<String, String> getPublisherAdserverParameters(){
		// Created on first use, so callers never see null here, even before any parameter has been
		// added.
		if(publisherAdserverParams==null){
			publisherAdserverParams = new HashMap<>();
		}
		return publisherAdserverParams;
	}

	/**
	 * Takes a non-null plugin: the log line calls getUniqueId on it right after the assignment.
	 */
	protected void setActivePlugin(Plugin plugin){
		this.activePlugin = plugin;
		Log.i("setActivePlugin(): active plugin set. (UniqueId="+this.activePlugin.getUniqueId()+")");
	}
	protected Plugin getActivePlugin(){
		return this.activePlugin;
	}
	private void setAdWebView(AdWebView adWebView) {
		this.adWebView = adWebView;
		
	}
	protected AdWebView getAdWebView() {
		return this.adWebView;
	}
	protected void setTwoPartAdWebView(AdWebView twoPartAdWebView) {
		this.twoPartAdWebView = twoPartAdWebView;
	}
	protected AdWebView getTwoPartAdWebView(){
		return this.twoPartAdWebView;
	}
	/**
	 * 
	 * @param measure Can be 'dp' or 'px' <br/> DEFAULT='dp'
	 * @return Returns the active adwebview size which can be 'twopartad' or the 'normal' adwebview.
	 */
	@SuppressWarnings("SameParameterValue")
	protected Size getActiveAdWebViewSize(ENUM.SIZE_MEASURES measure) {
		// Density stays 1 for PX, so pixels pass through unchanged; any other measure divides by
		// the screen density. Example: a 720 px wide web view at density 2 reports 360.
		float density = 1;
		if(measure!=ENUM.SIZE_MEASURES.PX)
			density = getHelper().getDensity();
		return new Size((int)(getActiveWebView().getWidth()/density), (int)(getActiveWebView().getHeight()/density));
	}
	/**
	 * 
	 * @return Returns the active adwebview which can be 'twopartad' or the 'normal' adwebview.
	 */
	protected WebView getActiveWebView(){
		// The two-part web view is chosen only when the ad type is TWO_PART; a null ad type, which
		// is possible before initAd runs, falls back to the normal web view.
		if(getAdType()!=null&&getAdType().equals(ENUM.AD_TYPES.TWO_PART)){
			return getTwoPartAdWebView();
		}else{
			return getAdWebView();
		}
	}
	private void setCloseArea(CloseArea closeArea) {
		this.closeArea = closeArea;
	}
	
	protected CloseArea getCloseArea() {
		return this.closeArea;
	}
	/**
	 * Only forwards the resource id to the close area, which exists from initCore onward; any
	 * exception is logged and not rethrown.
	 */
	public void setCloseIndicator(int closeIndicatorID) {
		//TODO: check whether we need a try-catch-finally-block, or not?
		try
		{
			if (this.getCloseArea() != null)
			{
				this.getCloseArea().setCloseIndicator(closeIndicatorID);
			}
		}
		catch(Exception ex)
		{
			Log.w("setCloseIndicator(): Exception=" + ex.getMessage());
		}
	}
	protected void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}
	protected Dialog getDialog() {
		return this.dialog;
	}
	
	protected ArrayList<Plugin> getRegisteredPlugins(){
		return this.registeredPlugins;
	}

	/**
	 * Null states are ignored, and nothing is sent when no plugin is active yet.
	 */
	protected void informPluginStateChanged(ENUM.STATES state){
		if(state==null) return;
		if(getActivePlugin()!=null)
			getActivePlugin().onStateChanged(state);
	}
	protected void informPluginSizeChanged(Size size){
		if(size == null) return;
		if(getActivePlugin()!=null)
			getActivePlugin().onSizeChanged(size);
	}
	protected void informPluginOrientationChanged(final Configuration newConfig){
		if(newConfig == null) return;
		if(getActivePlugin()!=null) {
			// The plugin is told about the new configuration only after the next global layout, so
			// it sees the sizes of the rotated layout rather than the old ones.
			ViewTreeObserver viewTreeObserver = getViewTreeObserver();
			if (viewTreeObserver.isAlive()) {
				viewTreeObserver
						.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@SuppressLint("NewApi")
							@Override
							public void onGlobalLayout() {
								getActivePlugin().onOrientationChanged(newConfig);

								// While expanded, the web view's layout width and height are
								// swapped to follow the rotation. Example: 320 by 480 becomes 480
								// by 320. Failures here are swallowed so that the listener is
								// still removed.
								if (getState().equals(ENUM.STATES.EXPANDED)){
									try{
										final WebView webView = getActiveWebView();
										if(webView!=null) {
											int tmpHeight = webView.getLayoutParams().height;
											webView.getLayoutParams().height = webView.getLayoutParams().width;
											webView.getLayoutParams().width = tmpHeight;
											webView.invalidate();
											webView.requestLayout();
										}
									}catch(Exception ex){
									}
								}

								// The listener removes itself after its first call, so each
								// configuration change triggers one plugin notification; below API
								// 16 only the older, deprecated removal method is available.
								if (Build.VERSION.SDK_INT < 16) {
									getViewTreeObserver().removeGlobalOnLayoutListener(this);
								} else {
									getViewTreeObserver().removeOnGlobalLayoutListener(this);
								}
							}
						});
			}
		}
	}
	
	
	/**
	 * Does nothing without an Activity; exceptions thrown by the Activity are logged and not
	 * passed on.
	 */
	protected void setRequestedOrientation(int activityInfoOrientation){
		if(getActivity()==null) return;
		try{
			getActivity().setRequestedOrientation(activityInfoOrientation);
		}catch(Exception ex){
			Log.e(ex.getMessage());
		}
	}
	protected int getRequestedOrientation(){
		if(getActivity()!=null){
			return getActivity().getRequestedOrientation();
		}
		// Returned when no Activity is known, so callers must treat -2 as a value that did not
		// come from the Activity.
		return -2;
	}

	protected void setState(ENUM.STATES state){
		if(state==null) return;
		// Entering DEFAULT registers this view as its own attach-state listener, which lets
		// parallax restart after the view is re-attached.
		this.state = state;
		if(this.state.equals(ENUM.STATES.DEFAULT)){
			addOnAttachStateChangeListener(this);
		}
	}
	/**
	 * Height is given in dp and turned into pixels for the container, while the web view is set to
	 * fill it. Example: 100 at density 3 sets the container to 300 px. Layout params must already
	 * exist, otherwise the UI-thread block logs and leaves the size as it was.
	 */
	protected void setHeight(final int height){
		try{
			if(getActivity()!=null){
				getActivity().runOnUiThread(new Runnable() {
					@Override public void run() {
						try{
						    getLayoutParams().height = (int) (height * getHelper().getDensity());
							getAdWebView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
							getAdWebView().requestLayout();
							requestLayout();
						}catch(Exception exc){
							Log.e("setHeight(): "+exc.getMessage());
						}
					}
				});
			}else{
				Log.e("setHeight(): Could not find the current Activity instance.");
			}
		}catch(Exception exc){
			Log.e("setHeight(): "+exc.getMessage());
		}
	}
	@SuppressWarnings("unused")
	protected ENUM.STATES getState(){
		return this.state;
	}

	/**
	 * A plugin already in the list is not added again, but the call still returns true. The
	 * JavaScript bridge is attached on the UI thread, whereas the list entry is added at once on
	 * the calling thread, so the list can hold a plugin before its bridge exists.
	 */
	protected boolean registerPlugin(final Plugin plugin){
		if(plugin==null) return false;
		try{
			if(!this.registeredPlugins.contains(plugin)){

				// Without an Activity no bridge is attached here; initAd attaches bridges for
				// every listed plugin only when it replaces a destroyed web view.
				if(getActivity()!=null){
					getActivity().runOnUiThread(new Runnable() {
						@Override public void run() {
							try{
								if (plugin.getJSBridge()!=null&&plugin.getJsiName()!=null&&getAdWebView()!=null){
									getAdWebView().addJavascriptInterface(plugin.getJSBridge(), plugin.getJsiName());
									Log.i("Registered Plugin (uniqueId: " + plugin.getUniqueId()+" and with JSBridge)!");
								}else{
									Log.i("Registered Plugin (uniqueId: "+plugin.getUniqueId()+" and without JSBridge)!");
								}
							}catch(Exception exc){
								Log.e("Could not register a given plug-in on UI-thread. "+exc.getMessage());
							}
						}
					});
				}
				this.registeredPlugins.add(plugin);
			}
			return true;
		}catch(Exception exc){
			Log.e("Could not register a given Plug-In. "+exc.getMessage());
			return false;
		}
	}
	
	protected List<Plugin> getRegisteredPlugin(){
		return this.registeredPlugins;
	}
	@SuppressLint("NewApi")
	protected boolean unregisterPlugin(Plugin plugin){
		// Always returns true, whether or not the plugin was registered. The JavaScript interface
		// is removed only on API 14 and above.
		if (this.registeredPlugins.contains(plugin)) {
			this.registeredPlugins.remove(plugin);
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				if (getAdWebView()!=null && plugin.getJsiName()!=null)
					getAdWebView().removeJavascriptInterface(plugin.getJsiName());
			}
		}
		return true;
	}
	
	protected String getWebViewContent() {
		return this.webViewContent;
	}
	
	/**
	 * Runs the load on the UI thread, through the Activity when there is one and through this
	 * view's message queue otherwise. onError is reached only if scheduling the load throws.
	 */
	protected void load(final String url) {
		//TODO: check url/string/substring/anything
		try{
			Runnable loadTask = new Runnable() {
				@Override public void run() {
					getActiveWebView().loadUrl(url);
				}
			};
			if (getActivity() != null) {
				getActivity().runOnUiThread(loadTask);
			} else {
				post(loadTask);
			}
			return;
		}catch(Exception exc){
		}
		onError("Could not load a given URL from ad-server.");
	}

	/**
	 * Returns false only for a null site id or a null position name; empty strings are logged and
	 * allowed. Everything after these checks resets the per-ad state, so each showAd starts from
	 * fresh properties and clients.
	 */
	private boolean initAd(){
        if(getSiteId()==null){
            Log.e("SiteId is null. SiteId cannot be null. SiteId must be set before calling showAd() or showInterstitial().");
            return false;
        }else{
            if(getSiteId().equals("")){
                Log.i("SiteId is empty (empty string \"\").");
            }
        }
        if(this.getPositionName()==null){
        	Log.e("PositionName is null. PositionName cannot be null. PositionName must be set before calling showAd() or showInterstitial().");
        	return false;
        }else
        	if(this.getPositionName().equals("")){
        		Log.i("PositionName is empty (empty string \"\").");
        	}

        
		// A destroyed web view cannot be reused, so a new one is built and every registered
		// plugin's bridge is attached to it again; otherwise the page would lose access to those
		// plugins.
		if(getAdWebView().isDestroyed){
			setAdWebView(new AdWebView(getContext(), this));
			getAdWebView().setBackgroundColor(AdvantageColor.ADWEBVIEW);
			for(Plugin p : registeredPlugins){
				getAdWebView().addJavascriptInterface(p.getJSBridge(), p.getJsiName());
			}
			Log.i("Re-register Plugin(s) ...");
		}
		
		//set placement type and adtype
		if(isPreload){
			setPlacementType(ENUM.PLACEMENT_TYPES.INTERSTITIAL);
		}else{
			setPlacementType(ENUM.PLACEMENT_TYPES.INLINE);
		}
		setAdType(ENUM.AD_TYPES.NONE);

		//reset default properties
		setUseCustomClose(false);
		setExpandProperties(new ExpandProperties());
		setResizeProperties(new ResizeProperties());

		//set webview properties
		getAdWebView().setWebViewClient(new AdWebViewClient(this));
		getAdWebView().setWebChromeClient(new AdWebChromeClient());
		getAdWebView().setHorizontalScrollBarEnabled(false);
		getAdWebView().setVerticalScrollBarEnabled(false);
		getAdWebView().setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		
		//register plugins for the first time
    	if(aPlugin==null){
			aPlugin = new AdvantagePlugin(getContext());
			registerPlugin(aPlugin);
		}
		if(mPlugin==null){
			mPlugin = new MraidPlugin();
			registerPlugin(mPlugin);
		}
		
		// Back to LOADING, so the visibility checks, broadcasts and the posted URL load all wait
		// for the new ad.
		setState(ENUM.STATES.LOADING);

		getCloseArea().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close(null);
			}
		});

		// set the loading screen
		if(getDefaultBackgroundViewGroup()==null){
			// A plain LinearLayout with the default colour serves as the loading background when
			// the caller has not supplied one.
			LinearLayout tmpLoadingScreen = new LinearLayout(getContext());
			tmpLoadingScreen.setBackgroundColor(AdvantageColor.DEFAULT_BACKGROUND);
			setDefaultBackgroundViewGroup(tmpLoadingScreen);
		}
		
		// The child views are added in a posted runnable, so it runs on the UI thread after the
		// current message. Each add is guarded by a null-parent check so that repeated showAd
		// calls do not add a view twice.
		post(new Runnable() {
			@Override public void run() {
				
				//add default background
				try{
					if(getDefaultBackgroundViewGroup()!=null) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						getDefaultBackgroundViewGroup().setLayoutParams(params);
						if(getDefaultBackgroundViewGroup().getParent()==null) {
							addView(getDefaultBackgroundViewGroup());
						}
					}
				}catch (Exception ex){
					Log.w("initAd(): could not add default background view to core. Exception="+ex.getMessage());
				}
				
				//add (ad)webview
				try{
					if(getAdWebView()!=null){
						// The web view starts out hidden, and the close area is hidden further
						// down, so only the background and loading animation show while loading.
						getAdWebView().setVisibility(View.GONE);
						if(getAdWebView().getParent()==null){
							addView(getAdWebView());
						}
					}
				}catch (Exception ex){
					Log.w("initAd(): could not add adwebview to core. Exception="+ex.getMessage());
				}
				
				//add closearea
				try{
					if(getCloseArea()!=null){
						// The close area is pinned to the top-right corner of this layout.
						LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						layoutParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						layoutParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						getCloseArea().setLayoutParams(layoutParams);
						getCloseArea().hideCloseArea();
						if(getCloseArea().getParent()==null){
							addView(getCloseArea());
						}
					}
				}catch (Exception ex){
					Log.w("initAd(): could not add closearea to core. Exception="+ex.getMessage());
				}
				
				//add loading animation
				try{
					// Present only after setLoadingAnimationImageViewResourceId has been called;
					// it is centred over the ad area.
					if(getLoadingAnimationImageView()!=null){
						getLoadingAnimationImageView().setVisibility(View.VISIBLE);
						LoadingAnimationImageView imageView = getLoadingAnimationImageView();
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
						getLoadingAnimationImageView().setLayoutParams(layoutParams);
						if(getLoadingAnimationImageView().getParent()==null){
							addView(getLoadingAnimationImageView());
						}
					}
				}catch (Exception ex){
					Log.w("initAd(): could not add loading animation to core. Exception="+ex.getMessage());
				}
				
				//TODO: Plugin: Add Plugin container Views
			}
		});

		return true;
	}

	
	/**
	 * Runs on the AsyncTask's worker thread, so errors reach onError through post, which runs them
	 * on the UI thread. Returns true only when a license exists, is authenticated and carries an
	 * ad-server URL, which is then rewritten with the app id, site id and position name.
	 */
	private boolean isAuthenticated(Plugin plugin){
		if(TextUtils.isEmpty(getLicenseKey())){
			Log.e("No LicenseKey set.");
			post(new Runnable() {
				@Override public void run() {
					onError("No LicenseKey set.");
				}
			});
			return false;
		}
		
		// The license request is made synchronously here, which is why this method must run off
		// the UI thread.
		setLicense(ConnectionModule.requestLicense(getContext(), getLicenseKey(), plugin, isSSLEnabled, getPositionName(), getSiteId()));
		if(getLicense()!=null && getLicense().isAuthenticated()){
			if(getLicense().getAdServerURL()==null)return false;
			String url = Helper.parseAdServerUrl(getLicense().getAdServerURL(), getLicense().getAdvantageAppId(), getSiteId(), getPositionName());
			getLicense().setAdServerURL(url);
			return true;
		}else{
			post(new Runnable() {
				@Override public void run() {
					onError("Your request is not authenticated. "+(getLicense()!=null? getLicense().getError():""));
				}
			});
		}
		return false;
	}
	
	
	/**
	 * Returns null without a license or ad-server URL. A separator goes in only when the URL does
	 * not already end with "?" or the separator. Example: a URL ending in "?" with params "a=1"
	 * becomes the URL followed directly by "a=1".
	 */
	private String getUrl(Map<String, String> customParams){

		//build url, wait and go
		String tURL = null;
		if(getLicense()!=null && getLicense().getAdServerURL()!=null){
			tURL = getLicense().getAdServerURL();
			String s = getAdserverParametersAsString(customParams);
			if(s!=null&&!s.equals("")){
				if(!(tURL.endsWith("?") || tURL.endsWith(getLicense().getAdserverSeparator()))) {
					tURL += getLicense().getAdserverSeparator();
				}
				tURL += s;
			}
		}
		return tURL;
	}

	/**
	 * Joins license-defined custom params, each key passed through the %KEY% prefix template, and
	 * then the publisher params, as key=value pairs separated by the license separator. Example:
	 * prefix "pre_%KEY%", separator "&", custom {a:1} and publisher {b:2} give "pre_a=1&b=2".
	 */
	private String getAdserverParametersAsString(Map<String, String> customParams){
		if(getLicense()==null || getLicense().getAdserverSeparator()==null){ Log.l("getAdserverParametersAsString(): no license or license.adserverSeparator set."); return null; }
		
		//set ad-server params
		
		String advantageURL = "";
		if(customParams!=null){
			for(Map.Entry<String, String> entry : customParams.entrySet()){
				try{
					String prefix = getLicense().getKeyPrefix();
					// A prefix that is empty or lacks the %KEY% placeholder is replaced by the
					// bare placeholder, so the key is used unchanged.
					if(TextUtils.isEmpty(prefix)||!prefix.contains("%KEY%")){
						prefix = "%KEY%";
					}
					// With encodeTargeting set to "N", each key and value is URL-encoded on its
					// own; for any other setting the raw pairs are joined here and the whole
					// string is encoded once at the end.
					if(getLicense().getEncodeTargeting().equalsIgnoreCase("N")){
						advantageURL += URLEncoder.encode(prefix.replace("%KEY%", entry.getKey()), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + getLicense().getAdserverSeparator();
					}else{
						advantageURL += prefix.replace("%KEY%", entry.getKey()) + "=" + entry.getValue()+getLicense().getAdserverSeparator();
					}
				} catch (UnsupportedEncodingException e) {
					Log.e("getAdserverParametersAsString() Exception: "+e.getMessage());
				}catch (Exception exc){
					Log.e("getAdserverParametersAsString() Exception: " + exc.getMessage());
				}
				
			}
		}
		if(getPublisherAdserverParameters()!=null){
			for(Map.Entry<String, String> entry : getPublisherAdserverParameters().entrySet()){
				try{
					if(getLicense().getEncodeTargeting().equalsIgnoreCase("N")){
						advantageURL += URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + getLicense().getAdserverSeparator();
					}else{
						advantageURL += entry.getKey() + "=" + entry.getValue()+getLicense().getAdserverSeparator();
					}
				}catch (Exception exc){
					Log.e("getAdserverParametersAsString() Exception: " + exc.getMessage());
				}
			}
		}
		
		// Removes the single trailing separator left by the last pair. Example: "a=1&b=2&" becomes
		// "a=1&b=2".
		if(advantageURL.endsWith(getLicense().getAdserverSeparator())) {
			advantageURL = advantageURL.substring(0, advantageURL.length() - getLicense().getAdserverSeparator().length());
		}
		
		// Encodes the joined string as one value. Example: "a=1&b=2" becomes "a%3D1%26b%3D2".
		if(!getLicense().getEncodeTargeting().equalsIgnoreCase("N")){
			try {
				advantageURL = URLEncoder.encode(advantageURL, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return advantageURL;
	}
	
	
	/**
	 * Runs on the UI thread from onPostExecute. The optional plugin passed to showAd is registered
	 * only after authentication succeeds.
	 */
	private void onAuthenticationSuccessful(Plugin plugin){
		Log.i("onAuthenticationSuccessful(): authentication and initialization successful.");
		
		if(plugin!=null) registerPlugin(plugin);
		
		//send post-init request
		AdServerParams params = new AdServerParams(this);
		params.getParameters(new AdServerParams.OnAdServerParametersReady() {
			@Override
			public void OnReady(AdServerParams data) {
				// The URL is loaded only if the ad is still LOADING when the parameters arrive, so
				// an ad closed or taken offline in between does not start loading.
				if(getState().equals(ENUM.STATES.LOADING)) {
					load(getUrl(data));
				}
			}
		});
		
		getCloseArea().hideCloseArea();

		// From here on the view receives local broadcasts and injects them into the page as
		// JavaScript.
		registerBroadcastReceiver();

		//TODO: Plugin: handle onAuthentication-Process on the plugins with success
		//TODO: do the banner-size-detection via interface
		//TODO: to avoid the bad "pre-load-banner-size-bug", we need to set the size, when we inject the creative.
		//		--> we must work with some callback-interface to detect the needed ctive-height.
		//		--> each creative has to provide the ADvantage-js-API, which offers a function, which returns the height of the needed creative-wrapper.
	}

	private void onAuthenticationUnSuccessful(){
		Log.e("onAuthenticationUnSuccessful(): initialization failed.");
		// A preloaded interstitial is dismissed through the handler before the error is reported.
		if(this.isPreload) sendDismissInterstitial();
		onError("onAuthenticationUnSuccessful(): initialization failed.");
		//TODO: Plugin: handle onAuthentication-Process on the plugins with unsuccsess
	}

	public void showAd() {
		this.showAd(null);
	}

	@SuppressWarnings("unused")
	public void showAd(Plugin plugin) {
		//TODO: refactor if we can either always show or let it update -> fix dialog preload and so on

		//if currently shown, close it (maybe: make sure the user cannot spam this banner it will take care of itself ;-))
		if(this.getState()!=null){
			// An expanded or resized ad has its dialog cancelled before reloading; a HIDDEN ad
			// cannot be shown again, because destroy has already released its views.
			switch(this.getState()){
				case EXPANDED:
				case RESIZED:
					if(getDialog()!=null&&getDialog().isShowing()){
						try{
							getDialog().cancel();
						}catch(Exception exc){
							Log.e("showAd(): could not cancel dialog. Exception="+exc.getMessage());
						}
					}
					break;
				case HIDDEN:
					Log.e("showAd(): state is HIDDEN. Ad already closed. It has to be recreated before calling showAd() again.");
					return;
				default:
					break;
			}
		}

		if(!this.initAd()){
			Log.e("showAd(): initialization failed.");
			return;
		}

		// Authentication runs on a new AsyncTask; plugin may be null, which AuthenticationProcess
		// passes on as is.
		new AuthenticationProcess().execute(plugin);
	}

	@SuppressWarnings("unused")
	public void showInterstitial() {
		this.showInterstitial(null);
	}
	@SuppressWarnings("unused")
	public void showInterstitial(Plugin plugin){
		//TODO: refactor if we can either always show or let it update -> fix dialog preload and so on
		if(this.isPreload){
			Log.e("showInterstitial(): preload already showing. It has to be recreated before calling showInterstitial() again.");
			return;
		}

		// Set before initAd so that initAd picks the interstitial placement; it is reset on
		// failure so that a later call can try again.
		this.isPreload = true;

		if(!initAd()){
			Log.e("showInterstitial(): initialization failed.");
			this.isPreload = false;
			return;
		}
		sendShowInterstitial();

		new AuthenticationProcess().execute(plugin);

	}

	/**
	 * The message is built without any payload, so only its code tells the handler which
	 * interstitial action to perform.
	 */
	private void sendShowInterstitial(){
		if(this.handler==null) return;
		Message msg = this.handler.obtainMessage(1003); 
		this.handler.sendMessage(msg);
		
	}
	private void sendDismissInterstitial(){
		if(this.handler==null) return;
		Message msg = this.handler.obtainMessage(1004); 
		this.handler.sendMessage(msg);
	}
	
	/**
	 * Ignored once HIDDEN. For inline ads any open dialog is cancelled, and the state becomes
	 * OFFLINE, which makes the broadcast receiver drop later messages.
	 */
	public void showOfflineAd(final String url){
		if(getState()!=null && getState().equals(ENUM.STATES.HIDDEN)){
			Log.e("State is HIDDEN. Ad already closed. It has to be recreated before calling showOfflineAd() again."); 
			return;
		}
		
		if(!isPreload){
			if(getDialog()!=null && getDialog().isShowing()){
				try{
					getDialog().cancel();
				}catch(Exception exc){
					Log.e("showOfflineAd(): could not cancel dialog. Exception="+exc.getMessage());
				}
			}
		}
		
		setState(ENUM.STATES.OFFLINE);

		post(new Runnable() {
			@Override public void run() {

				// A plain WebView replaces the AdWebView in the layout, so the ad clients and
				// plugin bridges set up in initAd do not apply to the offline page.
				WebView offlineAdWebView = new WebView(Core.this.getContext());

				ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
				offlineAdWebView.setLayoutParams(params);
				offlineAdWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

				try{
					removeView(Core.this.getAdWebView());
					addView(offlineAdWebView);
				}catch(Exception exc){
					Log.e("showOfflineAd(): (Ad)WebView replacement failed. Exception="+exc.getMessage());
				}
				offlineAdWebView.loadUrl(url);
			}
		});
	}

	/**
	 * A URL claimed by a custom protocol goes to the listener instead; others reach the handler
	 * only if URLUtil considers them valid.
	 */
	protected void openBrowser(String url){
		if(!handleCustomProtocol(url))
			if(URLUtil.isValidUrl(url)) {
				Message msg = this.handler.obtainMessage(1002);
				Bundle b = new Bundle();
				b.putString("open_url", url);
				msg.setData(b);
				this.handler.sendMessage(msg);
			}
	}

	/**
	 * Returns true for the first configured protocol, at least 3 characters long, that prefixes
	 * the URL and that no registered plugin's protocol name starts with. It returns true even when
	 * no listener is set. Empty URLs and lists that are null or empty give false.
	 */
	protected boolean handleCustomProtocol(String url){
		try {
			if (TextUtils.isEmpty(url)) return false;
			if (getCustomProtocoles() != null) {
				try {
					for (String protocol : getCustomProtocoles()) {
						if (!TextUtils.isEmpty(protocol) && protocol.length() >= 3 && url.startsWith(protocol)) {
							boolean blnEventRaised = false;
							if (getRegisteredPlugin() != null) {
								for (Plugin p : getRegisteredPlugin()) {
									if (p.getProtocolName().startsWith(protocol)) {
										blnEventRaised = true;
										break;
									}
								}
							}
							// protocols handled by a registered plugin are skipped
							if (blnEventRaised) continue;
							if (getonCustomUrlListener() != null)
								getonCustomUrlListener().onCustomUrlChanged(url);
							return true;
						}
					}
				} catch (Exception ex) {
					Log.e("Couldn't find the custom protocol. " + ex.getMessage());
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return false;
	}



	/**
	 * The callback handler is stored in the Bundle with putSerializable, so the
	 * DialogCallbackHandler passed in must be serializable.
	 */
	protected void showDialog(final String dialogType, final String dialogTitle, final String dialogText, final DialogCallbackHandler dialogCallbackHandler){
		//TODO: do i really want a runnable here?
		Message msg = this.handler.obtainMessage(1008);

		Bundle b = new Bundle();
		b.putString("dialog_type", dialogType);
		b.putString("dialog_title", dialogTitle);
		b.putString("dialog_text", dialogText);
		b.putSerializable("dialog_callback", dialogCallbackHandler);

		msg.setData(b);
		this.handler.sendMessage(msg);
	}
	
	protected void expand() {
		this.expand(null);
	}
	/**
	 * The width, height, custom-close and modal flags are copied into the message at call time, so
	 * later changes to ExpandProperties do not affect a message already sent. The url key is
	 * present only when a url is given.
	 */
	protected void expand(String url) {
		if(getExpandProperties() == null){
			Log.e("expand(): No ExpandProperties set. Quitting...");
			return;
		}
		
		//TODO: do i really want a runnable here?
		Message msg = this.handler.obtainMessage(1005); 
		
		Bundle b = new Bundle();
		b.putInt("expand_width", this.getExpandProperties().width);
		b.putInt("expand_height", this.getExpandProperties().height);
		b.putBoolean("expand_usecustomclose", this.getExpandProperties().useCustomClose);
		b.putBoolean("expand_isModal", this.getExpandProperties().isModal);
		if (url != null) {
			b.putString("expand_url", url);
			Log.l("expand() with url="+url);
		}
		msg.setData(b);
		this.handler.sendMessage(msg);
		
	}
	
	/**
	 * The values are copied from the current ResizeProperties; customClosePosition is stored as
	 * Serializable.
	 */
	protected void resize() {
		ResizeProperties rp = this.getResizeProperties();
		if(rp == null){
			Log.e("resize(): No ResizeProperties set. Quitting...");
			return;
		}
		
		//TODO: do i really want a runnable here?
		Message msg = this.handler.obtainMessage(1006); 
		
		Bundle b = new Bundle();
		b.putInt("resize_width", rp.width);
		b.putInt("resize_height", rp.height);
		b.putInt("resize_offsetx", rp.offsetX);
		b.putInt("resize_offsety", rp.offsetY);
		b.putSerializable("resize_customcloseposition", rp.customClosePosition);
		b.putBoolean("resize_allowoffscreen", rp.allowOffscreen);
		
		msg.setData(b);
		this.handler.sendMessage(msg);
	}

	/**
	 * Only moves the window of a dialog that is currently showing, in window coordinates;
	 * otherwise it does nothing.
	 */
	protected void updateExpandedViewPosition(int x, int y){
		if(getDialog()==null || !getDialog().isShowing()) return;

		WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();

		wmlp.y = y;
		wmlp.x = x;

		getDialog().getWindow().setAttributes(wmlp);
	}


	/**
	 * Also copies the properties' custom-close flag into this view, so the argument must not be
	 * null.
	 */
	protected void setExpandProperties(ExpandProperties expandProperties){
		this.expandProperties = expandProperties;
		this.setUseCustomClose(this.expandProperties.useCustomClose);
	}
	protected ExpandProperties getExpandProperties() {
		return this.expandProperties;
	}
	protected void setResizeProperties(ResizeProperties resizeProperties){
		this.resizeProperties = resizeProperties;
	}
	protected ResizeProperties getResizeProperties(){
		return this.resizeProperties;
	}
	protected void setDefaultResizeProperties(ResizeProperties resizeProperties){
		this.defaultResizeProperties = resizeProperties;
	}
	protected ResizeProperties getDefaultResizeProperties(){
		return this.defaultResizeProperties;
	}
	protected void setOrientationProperties(OrientationProperties orientationProperties){
		this.orientationProperties = orientationProperties;
	}
	protected OrientationProperties getOrientationProperties(){
		return this.orientationProperties;
	}
	/**
	 * Turning custom close on hides a visible close area at once; turning it off does not show the
	 * area again.
	 */
	protected void setUseCustomClose(boolean useCustomClose) {
		this.useCustomClose = useCustomClose;
		if(useCustomClose && this.getCloseArea()!=null && this.getCloseArea().getVisibility()== View.VISIBLE)
			this.getCloseArea().hideCloseArea();
	}
	protected boolean getUseCustomClose() {
		return this.useCustomClose;
	}
	protected void setPlacementType(ENUM.PLACEMENT_TYPES placementType) {
		this.placementType = placementType;
	}
	protected ENUM.PLACEMENT_TYPES getPlacementType(){
		return this.placementType;
	}
	protected void setAdType(ENUM.AD_TYPES adType) {
		this.adType = adType;
	}
	protected ENUM.AD_TYPES getAdType(){
		return this.adType;
	}

	/**
	 * This method opens a fullscreen video-player.
	 * @param videoUrl fully-qualified url to the video.
	 */
	protected void playVideo(String videoUrl){
		Message msg = this.handler.obtainMessage(1007);
		Bundle b = new Bundle();
		b.putString("video_url", videoUrl);
		msg.setData(b);
		this.handler.sendMessage(msg);
	}

	/**
	 * This method is used to enable the communication
	 * between the JavaScript files and the Core side.
	 * @param content the content to inject
	 */
	protected void injectJavaScript(final String content){
		try{
			if(!TextUtils.isEmpty(content)){
				
				AdWebView injectWebView = null;
				// Falls through to the outer catch when the ad type is not set, because equals is
				// called on it.
				if(this.getAdType().equals(ENUM.AD_TYPES.TWO_PART)){
					injectWebView = getTwoPartAdWebView();
				}else{
					injectWebView = getAdWebView();
				}
				if(injectWebView!=null){
					final AdWebView injectwWbView = injectWebView;
					// Evaluation is posted to the UI thread and skipped if the web view was
					// destroyed in the meantime. The script is wrapped in a JavaScript try/catch
					// so that a page error is only logged to the console.
					post(new Runnable() {
						@Override public void run() {
							try {
								if(!injectwWbView.isDestroyed){
									// Before KITKAT, evaluateJavascript is not available, so a
									// javascript: URL is loaded instead.
									if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
										injectwWbView.evaluateJavascript("try{ "+content+" } catch(err){console.warn(err);}", null);
									}else{
										injectwWbView.loadUrl("javascript:try{ "+content+" } catch(err){console.warn(err);}");
									}
								}
							}catch(Exception ex){
								Log.e("Could not inject the script to the active webview. "+ex.getMessage());
							}									
						}
					});
					// Scripts that start with "console" are not written to the log.
					if(!content.startsWith("console")){
						Log.l("JS INJECT: " + content);
					}
				}
			}
		}catch(Exception exc){
			Log.e("Could not inject the script to the active webview. "+exc.getMessage());
		}
	}

	/**
	 * Returns false when no plugin is active; otherwise the result is whatever the active plugin's
	 * handleCommand returns.
	 */
	protected boolean callBackHandler(String command, HashMap<String, String> parameters) {
		if(getActivePlugin()!=null){
			Log.l("callBackHandler(): core calls handleCommand() on for active plugin ("+getActivePlugin().getUniqueId()+")");
			return getActivePlugin().handleCommand(command, parameters);
		}
		return false;
	}

	protected void setDialogCallback(DialogCallbackHandler handler){
		this.dialogCallbackHandler = handler;
	}
	protected DialogCallbackHandler getDialogCallback(){
		return this.dialogCallbackHandler;
	}
	protected boolean isInsideScrollableView(){
		return this.isParentScrollable;
	}
	private void setInsideScrollableView(boolean value){
		this.isParentScrollable = value;
	}

	/**
	 * +---------------------------------------------------------------------------------
	 * --------- EVENTS / CALLBACKs --------------------------------------------+
	 */

	@Override
    protected void onConfigurationChanged(Configuration newConfig){
		
		Log.l("onConfigurationChanged(): "+newConfig.orientation);
		this.informPluginOrientationChanged(newConfig);	
		
		
	}
	
	/**
	 * Only preloaded interstitials close themselves on error; an inline ad just logs it.
	 */
	protected void onError(String error){
		Log.e("Core.onError(): "+error);
		
		if(this.isPreload){
			this.close(null);
		}
	}
	
	 protected void adClosed(){
		 Log.i("ADvantage is closed");
	 }
	
	
	 protected void adLoaded(ENUM.LoadingStatus lLoadingStatus){
		 Log.i("ADvantage is loaded. state is: "+lLoadingStatus);
	 }
	 protected void adExpanded(){
		 Log.i("ADvantage is expanded");
	 }
	 protected void adResized(){
		 Log.i("ADvantage is resized");
	 }
	
	
	 protected void notify(Object msg){
		 Log.i("Core.notify(): "+msg);
	 }
	
	
	/**
	 * Tags the group with "DEFAULT_BG" before storing it. It must not be null, since setTag is
	 * called on it directly.
	 */
	public void setDefaultBackgroundViewGroup(ViewGroup viewGroup){
		viewGroup.setTag("DEFAULT_BG");
		this.defaultBackgroundViewGroup = viewGroup;
	}
	protected ViewGroup getDefaultBackgroundViewGroup(){
		return this.defaultBackgroundViewGroup;
	}
	
	/**
	 * Each call builds a new LoadingAnimationImageView with the given background resource and
	 * replaces the stored reference; initAd adds it to the layout.
	 */
	public void setLoadingAnimationImageViewResourceId(int loadingAnimationImageViewResourceId){
		this.loadingAnimationImageViewResourceId = loadingAnimationImageViewResourceId;
		this.createLoadingAnimationImageViewResourceId();
	}
	
	private int getLoadingAnimationImageViewResourceId(){
		return this.loadingAnimationImageViewResourceId;
	}
	private void createLoadingAnimationImageViewResourceId(){
		LoadingAnimationImageView loadingAnimationImageView = new LoadingAnimationImageView(getContext());
		loadingAnimationImageView.setBackgroundResource(getLoadingAnimationImageViewResourceId());
		this.setLoadingAnimationImageView(loadingAnimationImageView);
	}
	
	private void setLoadingAnimationImageView(LoadingAnimationImageView loadingAnimationImageView){
		this.loadingAnimationImageView = loadingAnimationImageView;
	}
	protected LoadingAnimationImageView getLoadingAnimationImageView(){
		return this.loadingAnimationImageView;
	}

	/**
	 * Use this method to set permitted and support (iOS only) features.
	 * @param feature feature to change.
	 * @param value enable
	 */
	public void setPermittedAndSupportedFeature(PermittedAndSupportedFeatures.PermittedAndSupportedFeature feature, boolean value){
		// Changes the feature only when the helper supplies a feature set; otherwise the call does
		// nothing.
		if(helper.getPermittedAndSupportedFeatures()!=null){
			helper.getPermittedAndSupportedFeatures().setFeature(feature,value);
		}
	}

	private List<String> customProtocols = null;
	protected void setCustomProtocols(List<String> customProtocols) {
		this.customProtocols = customProtocols;
	}
	protected List<String> getCustomProtocoles(){
		return this.customProtocols;
	}
	private Advantage.OnCustomUrlListener onCustomUrlListener = null;
	protected void setOnCustomUrlListener(Advantage.OnCustomUrlListener onCustomUrlListener) {
		this.onCustomUrlListener = onCustomUrlListener;
	}
	protected Advantage.OnCustomUrlListener getonCustomUrlListener(){
		return this.onCustomUrlListener;
	}

	/**
	 * Sends through LocalBroadcastManager, so every receiver registered in this process for the
	 * action, including this view's own receiver, gets the message.
	 */
	protected void broadcast(String message) {
		if(TextUtils.isEmpty(message)) return;
		try {
			Intent intent = new Intent("advantage_broadcast_action");
            intent.putExtra("advantage_broadcast_message", message);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
		}catch (Exception exc){
			Log.e("Could not broadcast the given message. "+exc.getMessage());
		}
	}
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Messages are injected only outside the LOADING, HIDDEN, ERROR and OFFLINE
				// states; the return in the default branch skips the log line that reports the
				// state.
				if(getState()!=ENUM.STATES.LOADING) {
					switch (getState()) {
						case HIDDEN:
						case ERROR:
						case OFFLINE:
							break;
						default:
							if(intent.getExtras()!=null && intent.getExtras().containsKey("advantage_broadcast_message")){
								injectJavaScript(intent.getStringExtra("advantage_broadcast_message"));
							}else{
								Log.i("The received intent doesn't contain the required extra information!");
							}
							return;
					}
				}
				Log.i("Could not inject the received message, because the state is: " + getState().name());
			}catch (Exception ex){
				Log.i("Could not inject the received message, "+ex.getMessage());
			}
		}
	};
	/**
	 * Guards against registering or unregistering the same receiver twice. The finally blocks set
	 * it whether or not the call succeeded.
	 */
	private boolean isBoroadcastReceiverRegistered = false;
	protected void registerBroadcastReceiver(){
		try{
			if(broadcastReceiver!=null && !isBoroadcastReceiverRegistered) {
				LocalBroadcastManager.getInstance(getContext()).registerReceiver(
						broadcastReceiver,
						new IntentFilter("advantage_broadcast_action")
				);
			}
		}catch (Exception exc){
			Log.e("Could not register the receiver. "+exc.getMessage());
		}finally {
			isBoroadcastReceiverRegistered = true;
		}
	}
	protected void unregisterBroadcastReceiver(){
		try {
			if(broadcastReceiver!=null && isBoroadcastReceiverRegistered)
				LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
		}catch (Exception exc){
			Log.e("Could not unregister the receiver. "+exc.getMessage());
		}finally {
			isBoroadcastReceiverRegistered = false;
		}
	}

	
	/**
	 * Views without a parent get handleVisibilityChanged called directly here; attached views get
	 * it through onVisibilityChanged.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		try {
			if(getParent()==null) {
				handleVisibilityChanged(visibility);
			}
		}catch (Exception ex){
			Log.w("Could not call onVisibilityChanged(): "+ex.getMessage());
		}
	}
	@TargetApi(8)
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		handleVisibilityChanged(visibility);
	}
	
	/**
	 * Ignored while the state is null or LOADING. When this view is not VISIBLE, its own
	 * visibility overrides the value passed in, so a visible child inside a hidden Core still
	 * counts as hidden.
	 */
	protected void handleVisibilityChanged(int visibility){
		if(this.getState()==null || this.getState().equals(ENUM.STATES.LOADING))
			return;

		if(this.getVisibility()!= View.VISIBLE){
			visibility = this.getVisibility();
		}
		
		// With preload enabled the dialog is shown or hidden to match visibility; otherwise a
		// showing dialog is cancelled when the ad becomes invisible.
		if(visibility==View.VISIBLE){
			if(this.isPreloadEnabled) {
				try {
					getDialog().show();
				} catch (Exception exc) {
					Log.e("onVisibilityChanged(): could not show dialog. Exception=" + exc.getMessage());
				}
			}
		}else{
			if(this.isPreloadEnabled){

				try{
					getDialog().hide();
				}catch(Exception exc){
					Log.e("onVisibilityChanged(): could not hide dialog. Exception="+exc.getMessage());
				}
			}else{
				if(getDialog()!=null && getDialog().isShowing()){
					try{
						getDialog().cancel();
					}catch(Exception exc){
						Log.e("onVisibilityChanged(): could not cancel dialog. Exception="+exc.getMessage());
					}
				}
			}
		}
		

		if(getActivePlugin()!=null){
			getActivePlugin().onVisibilityChanged(visibility==View.VISIBLE);
		}
		
	}
	
	/**
	 * Runs only with an active plugin outside LOADING, then always schedules itself again after
	 * Constants.VIEWABLE_CHECK_INTERVAL, so once started it repeats until destroy removes the
	 * callback.
	 */
	protected void checkVisibility(){
		if(getActivePlugin()!=null && !getState().equals(ENUM.STATES.LOADING)){
			try{
				
				Rect rcBounds = new Rect();
				int[] wv = new int[2];
				getActiveWebView().getLocationOnScreen(wv);
				
				//android indexing: left/top = 0 / right/bottom = limit -1
				int[] parent = new int[2];
				// Measures against the nearest scrollable ancestor when there is one; otherwise
				// the window's visible display frame is used as the bounds.
				View scrollableView = getScrollableParent();
				if( scrollableView != null){
					scrollableView.getLocationOnScreen(parent);
					rcBounds = new Rect(parent[0], parent[1], parent[0] + scrollableView.getWidth(), parent[1] + scrollableView.getHeight());
				}else{
					this.getWindowVisibleDisplayFrame(rcBounds);
				}
				
				Rect rcView = new Rect(wv[0], wv[1], wv[0] + getActiveWebView().getWidth(), wv[1] + getActiveWebView().getHeight());
				Rect rcInterResult = new Rect();

				float fltVisibilityPercentage = 0;
				boolean blnVisible = Rect.intersects(rcBounds, rcView) && this.getActiveWebView().getVisibility()==VISIBLE;
				
				if(blnVisible != wasVisible){
					wasVisible = blnVisible;
					getActivePlugin().onVisibilityChanged(blnVisible);
				}
	
				if(blnVisible){
					// The percentage is the overlap area over the web view's area. Example: bounds
					// spanning y 0 to 1000 and a view spanning y 900 to 1100, with the same width,
					// overlap 100 of 200 rows, which gives 50.
					rcInterResult.left = Math.max(rcBounds.left, rcView.left);
					rcInterResult.right = Math.min(rcBounds.right, rcView.right);
					rcInterResult.bottom = Math.min(rcBounds.bottom, rcView.bottom);
					rcInterResult.top = Math.max(rcBounds.top, rcView.top);
					fltVisibilityPercentage = ((float)(rcInterResult.width() * rcInterResult.height() )  / (float)(rcView.width() * rcView.height())) * 100.0f;
				}
				
				float density = getHelper().getDensity();
				
				// Offsets and bounds are converted to dp by dividing by density. Example: a view
				// top 900 px below the bounds top at density 2 is reported as 450.
				VisibilityResult vr = new VisibilityResult(
						blnVisible,
						isInsideScrollableView(),
						fltVisibilityPercentage, 
						(int)((rcView.top-rcBounds.top)/density), //top
						(int)((rcView.left-rcBounds.left)/density), //left
						(int)(rcBounds.width()/density),
						(int)(rcBounds.height()/density)
				);
				getActivePlugin().onVisibilityPercentageChanged(vr);
				
			}catch(Exception exc){
				Log.e("checkVisibility(): "+exc.getMessage());
			}
		}
		if(VisibilityHandler!=null &&VisibilityCheckRunnable!=null) {
			VisibilityHandler.postDelayed(VisibilityCheckRunnable, Constants.VIEWABLE_CHECK_INTERVAL);
		}
	}
	@SuppressWarnings("UnusedReturnValue")
	protected boolean startParallax(){
		try{
			Log.i("Parallax is starting...");
			// Clears any earlier listener first, so repeated calls never register it twice.
			stopParallax();
			this.parentScrolView = getScrollableParent();
			// getScrollableParent returns the topmost view even when nothing scrolls, so the
			// scrollable flag it sets is what decides here.
			if(this.parentScrolView==null || !isInsideScrollableView()){
				return false;
			}
			handleParallax();
			getViewTreeObserver().addOnScrollChangedListener(this);
			Log.i("Parallax is started.");
		}catch(Exception ex){
			Log.e("Could not start the Parallax banner. "+ex);
			return false;
		}finally {
			isParallaxCalled = true;
		}
		return true;
	}
	protected void stopParallax(){
		Log.i("Parallax is stoped.");
		try{
			getViewTreeObserver().removeOnScrollChangedListener(this);
		}catch(Exception ex){
			ex.printStackTrace();
		}finally {
			this.parentScrolView = null;
			setInsideScrollableView(false);
			isParallaxCalled = false;
		}
	}
	@Override
	public void onScrollChanged() {
		handleParallax();
	}
	@SuppressWarnings("unused")
	private void handleParallax(){
		try{
			if(getActivity()==null) return;
			if(getAdWebView()==null) return;
			if(this.parentScrolView==null) return;
			
			int[] wv = new int[2];
			int[] parent = new int[2];
			getAdWebView().getLocationOnScreen(wv);
			this.parentScrolView.getLocationOnScreen(parent);
			Rect rcBounds = new Rect(parent[0], parent[1], parent[0] + parentScrolView.getWidth(), parent[1] + parentScrolView.getHeight());
			Rect rcView = new Rect(wv[0], wv[1], wv[0] + getAdWebView().getWidth(), wv[1] + getAdWebView().getHeight());
			
			//get the offset
			int offset = rcView.top - rcBounds.top;
			offset+=rcView.height();
			final int scrollY = offset;
			getActivity().runOnUiThread(new Runnable() {
				@Override public void run() {
					getAdWebView().scrollTo(0, scrollY);
				}
			});
		}catch(Exception exc){
			Log.e("Core.handleParallax(): "+exc.getMessage());
		}
	}
	@Override
	public void onViewAttachedToWindow(View v) {
		Log.i("Core is attached to window (Parallax called: "+isParallaxCalled+"). core layout is changing...");
		// After a re-attach the layout may not be ready, so when startParallax fails, one more try
		// is made on the next layout change and that listener then removes itself.
		if(isParallaxCalled){
			if(!startParallax()){
				addOnLayoutChangeListener(new OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
						Log.i("Core is attached to window. core layout is changed.");
						startParallax();
						removeOnLayoutChangeListener(this);
					}
				});
			}
		}
	}
	@Override
	public void onViewDetachedFromWindow(View v) {
		Log.i("Core is detached from window. Parallax called:" + isParallaxCalled);
		// stopParallax clears isParallaxCalled, so it is set back to true here to let
		// onViewAttachedToWindow restart parallax later.
		if(this.isParallaxCalled){
			stopParallax();
			isParallaxCalled = true;
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void setLayoutTransition(LayoutTransition transition) {
		// Always passes null to the superclass, which disables layout transitions whatever
		// transition the caller supplies.
		super.setLayoutTransition(null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.l("Core.onSizeChanged(): width="+w+", heigth="+h);
	}

	/**
	 * Copies the container's width and height, including MATCH_PARENT or WRAP_CONTENT values, to
	 * the ad web view; it creates plain params when the web view has none.
	 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		if(params!=null){
			try{
				if(getAdWebView().getLayoutParams()==null){
					getAdWebView().setLayoutParams(new ViewGroup.LayoutParams(params.width, params.height));
				}else {
					getAdWebView().getLayoutParams().height = params.height;
					getAdWebView().getLayoutParams().width = params.width;
				}
				getAdWebView().requestLayout();
			}catch(Exception ex){
			}
		}
	}

	/**
	 * Walks up from the active web view and returns the first ancestor that can scroll up or down,
	 * flagging the view as inside a scrollable view. If the top is reached first, the topmost view
	 * is returned with the flag cleared, so the result is null only when there is no web view.
	 */
	private View getScrollableParent(){
		View root = getActiveWebView();
		if(root==null) return null;

		do{
			if(root.getParent()==null) {
				setInsideScrollableView(false);
				return root;
			}
			if(!(root.getParent() instanceof View)) {
				setInsideScrollableView(false);
				return root;
			}

			root = (View) root.getParent();
			if(root.canScrollVertically(-1)||root.canScrollVertically(1)) {
				setInsideScrollableView(true);
				return root;
			}
		}while (true);
	}


	/**
	 * Expanded and resized ads are collapsed through the handler, which runs the success callback,
	 * and the method returns without hiding. LOADING, DEFAULT and ERROR ads become HIDDEN. Any
	 * other state reports onError.
	 */
	protected void close(final OnResultListener listener) {
		try{
			if(getState()!=ENUM.STATES.ERROR){
				switch (getState()) {
					case RESIZED:
						Message msg = this.handler.obtainMessage(1000, new Runnable() {
							@Override public void run() {
								if(listener!=null) listener.onSuccess();
							}
						});
						this.handler.sendMessage(msg);
						return;
					case EXPANDED:
						Message _msg = this.handler.obtainMessage(1001, new Runnable() {
							@Override public void run() {
								if(listener!=null) listener.onSuccess();
							}
						});
						this.handler.sendMessage(_msg);
						return;
					case LOADING:
					case DEFAULT:
						break;
					default:
						Log.i("Close(): could not close the instance with the following state: "+getState().name());
						if(listener!=null) listener.onError();
						return;
				}
			}
			
			setState(ENUM.STATES.HIDDEN);
			informPluginStateChanged(ENUM.STATES.HIDDEN);
			
			//TODO: Plugin: Create a "destroy"-ADvantage-Body routine
			
			if(isPreload){
				Message _msg = this.handler.obtainMessage(1004, new Runnable() {
					@Override public void run() {
						if(listener!=null) listener.onSuccess();
					}
				});
				this.handler.sendMessage(_msg);
			}else{
				destroy();
				if(listener!=null) listener.onSuccess();
			}
		}catch(Exception exc){
			Log.e("Could not close the current instance. "+exc.getMessage());
			if(listener!=null) listener.onError();
		}
	}
	protected interface OnResultListener{
		void onSuccess();
		void onError();
	}

	/**
	 * Works only in the HIDDEN state and only with an Activity. The finally block runs even on
	 * those early returns, so adClosed is logged whether or not anything was torn down.
	 */
	protected void destroy(){
		try {
			if(!getState().equals(ENUM.STATES.HIDDEN)){
				Log.i("Could not destroy the current instance, because current state is not equals to 'HIDDEN'");
				return;
			}
			if(getActivity()!=null){
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Views are removed on the UI thread, and the web view's destroy is posted
						// after that, so it runs only once the removal has been handled; the Core
						// then removes itself from its parent.
						removeAllViews();
						final AdWebView webView = getAdWebView();
						if (webView != null) {
							webView.removeAllViews();
							post(new Runnable() {
								@Override
								public void run() {
									if (webView != null && !webView.isDestroyed) {
										webView.destroy();
									}
									if (getParent() != null && getParent() instanceof ViewGroup) {
										try {
											((ViewGroup) getParent()).removeView(Core.this);
										} catch (Exception ex) {
											Log.e("destroy(): (re)moving views failed. Exception= " + ex.getMessage());
										}
									}

									requestLayout();
								}
							});
						}
					}
				});

				// Stops the visibility loop, parallax, attach listener and broadcast receiver, and
				// drops the custom protocol list and listener, so nothing calls back into this
				// instance once it is destroyed.
				try {
					if(VisibilityHandler!=null && VisibilityCheckRunnable!=null) {
						VisibilityHandler.removeCallbacks(VisibilityCheckRunnable);
					}
					stopParallax();
					removeOnAttachStateChangeListener(this);
					unregisterBroadcastReceiver();
					setCustomProtocols(null);
					setOnCustomUrlListener(null);
				} catch (Exception ex) {
					Log.e("destroy(): (re)moving listener(s) failed. Exception=" + ex.getMessage());
				}
			}else{
				Log.i("Could not destroy the current instance, because Activity instance is NULL");
			}

		}catch (Exception ex){
			Log.e("destroy(): (re)moving views failed. Exception="+ex.getMessage());
		}finally {
			adClosed();
			System.gc();
		}
	}

	/**
	 * Splits authentication across threads: doInBackground runs the license request off the UI
	 * thread, and onPostExecute continues on the UI thread with the success or failure path.
	 */
	private class AuthenticationProcess extends AsyncTask<Plugin, Void, Boolean> {

		private Plugin plugin;

		@Override
		protected Boolean doInBackground(Plugin... params) {
			// The plugin passed to execute is kept so that onPostExecute can register it on
			// success; it may be null.
			plugin = params[0];
			//wait... and go
			return isAuthenticated(plugin);
		}
		@Override
		protected void onPostExecute(Boolean authenticated) {
			//handle success / error
			if(authenticated){
				onAuthenticationSuccessful(plugin);
			}else{
				onAuthenticationUnSuccessful();
			}
		}
		@Override
		protected void onPreExecute() {}
		@Override
		protected void onProgressUpdate(Void... values) { }
	}
}
