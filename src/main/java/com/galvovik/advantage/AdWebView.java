/*
 * Loads ad HTML into a WebView, with the HTML fetched in the background rather than handed to the
 * WebView as a URL. loadUrl sends real http(s) URLs to a DownloadHtmlTask. The task downloads the
 * page, follows redirects, and checks the text against the licence's no-campaign marker. It then
 * injects either the loading script of a matching plugin or a built-in MRAID bridge into the head.
 * Finally it loads the result with loadDataWithBaseURL on the UI thread. The shared Core object
 * supplies the licence, plugins, state and error reporting, and also receives size changes in
 * density-independent units. Touch handling decides whether vertical drags stay in the ad or pass
 * to the parent.
 */
package com.galvovik.advantage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galvovik.advantage.models.HtmlObject;
import com.galvovik.advantage.models.Size;
import com.galvovik.advantage.plugin.Plugin;
import com.galvovik.advantage.util.ENUM;
import com.galvovik.advantage.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every network load runs through the single downloadTask field, so at most one download is
 * current at a time.
 */
class AdWebView extends WebView
{

    // ------------------------------------------------------------------------
    // VARIABLES
    // ------------------------------------------------------------------------
    private Core core;
    /**
     * Y coordinate recorded on ACTION_DOWN, the start point for measuring a vertical drag.
     */
    private float point1;
    /**
     * Y coordinate of the latest ACTION_MOVE, compared with point1 against Core's scrolling
     * threshold.
     */
    private float point2;
    /**
     * Set by destroy(); once true, loadUrl ignores every call.
     */
    protected boolean isDestroyed = false;
    /**
     * The most recent download; loadUrl cancels it before starting a new one, and onPostExecute
     * checks it for cancellation.
     */
    private DownloadHtmlTask downloadTask = null;
    /**
     * Downloaded sources of this length or shorter count as no campaign. Each line gets a trailing
     * newline, so a one-line body of "OK" becomes 3 characters and qualifies.
     */
    private final int CAMPAIGN_MIN_LENGTH = 10;
    /**
     * Outcome of the last finished download, set only in onPostExecute and read by callers through
     * getLoadingStatus.
     */
    private ENUM.LoadingStatus status = ENUM.LoadingStatus.LOAD_WITHOUT_ERROR;


    // ------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------
    AdWebView(Context context, Core core)
    {
        // The WebView superclass must be constructed before any settings are touched, so init
        // cannot run before this.
        super(context);
        this.core = core;

        try
        {
            // When an Activity is available, init is handed to its UI thread. If the constructor
            // is already on the UI thread, runOnUiThread runs it at once; otherwise it runs later,
            // after the constructor has returned.
            if((core != null) && (core.getActivity() != null))
            {
                core.getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        init();
                    }
                });
            }
            else
            {
                // Without a Core or Activity, settings are applied directly on whatever thread
                // built the view.
                init();
            }
        }
        catch(Exception ex)
        {
            // Failures are only logged, so the view may exist with default settings.
            Log.e("Could not initialize the ADvantage WebView. " + ex.getMessage());
        }
    }


    // ------------------------------------------------------------------------
    // init WebView
    // ------------------------------------------------------------------------
    @SuppressLint("SetJavaScriptEnabled")
    private void init()
    {
        try
        {
            // JavaScript is required because the injected MRAID, plugin and height scripts all run
            // in the page.
            WebSettings settings = getSettings();
            settings.setJavaScriptEnabled(true);
            // Cache is off, so each load fetches fresh creative content rather than a stored copy.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setAppCacheEnabled(false);
            settings.setDefaultTextEncodingName("UTF-8");
            // Multiple-window support lets creatives request new windows instead of navigating
            // this view.
            settings.setSupportMultipleWindows(true);

            // The bridge exposed as window.CoreJSBridge receives setAdHeight from the height
            // script. It is registered only from API 17, where the JavascriptInterface annotation
            // limits which methods the page can call.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                addJavascriptInterface(new CoreJSBridge(core), "CoreJSBridge");

            setLongClickable(false);

            // Remote Chrome debugging is enabled only on API 19+ and only when the host app's
            // manifest marks it debuggable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                setWebContentsDebuggingEnabled(true);

            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);

            // Tag lets other code find this view in a hierarchy by looking up the string.
            setTag("ADWEBVIEW");

            // Resets the flag, so a view built through this path starts out accepting loadUrl
            // calls.
            isDestroyed = false;

        }
        catch(Exception ex)
        {
            Log.e("Could not initialize the ADvantage WebView. " + ex.getMessage());
        }
    }


    // ------------------------------------------------------------------------
    // WebView: On Size Changed
    // ------------------------------------------------------------------------
    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld)
    {
        super.onSizeChanged(xNew, yNew, xOld, yOld);


        // Only real dimension changes are reported. Pixels are divided by display density, so
        // 720x100 px at density 2.0 is sent to the plugin as 360x50.
        if(xNew != xOld || yNew != yOld)
        {
            // Inform the plugin of the size change

            float density = core.getHelper().getDensity();
            core.informPluginSizeChanged(new Size((int) (xNew / density), (int) (yNew / density)));

            // A fresh layout pass is requested so parents re-measure around the new size.
            requestLayout();
        }

        // Creative height is re-measured only for non-preloaded ads that keep their aspect ratio,
        // are in the DEFAULT state, and changed width.
        if(!(core).isPreload)
            if(core.aspectRatio && (core).getState() == ENUM.STATES.DEFAULT && xNew != xOld)
                postDelayed
                        (
                                new Runnable()
                                {
                                    // Runs 150 ms after the size change, giving the page time to
                                    // reflow before Android_ADvantage_GetCreativeHeight measures
                                    // it. That function exists only in pages loaded by
                                    // onPostExecute with isPreload false.
                                    public void run()

                                    {
                                        try
                                        {
                                            (core).injectJavaScript("Android_ADvantage_GetCreativeHeight();");
                                        }
                                        catch(Exception e)
                                        {
                                            // A failed injection is only logged; the ad keeps its
                                            // previous height.
                                            Log.i("Couldn't calculate the height of creative. " + e.getMessage());
                                        }

                                    }
                                }
                                , 150);
    }

    // ------------------------------------------------------------------------
    // AdWebView process TouchEvent
    // ------------------------------------------------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touch arbitration applies only in the DEFAULT state; in other states every event goes
        // straight to the WebView.
        if((core != null) && (core).getState() == ENUM.STATES.DEFAULT)
            if(core.getAllowAdWebViewToHandleScrollEvent())
            {
                // Parents are stopped from stealing the gesture until the drag proves to be a
                // vertical scroll.
                requestDisallowInterceptTouchEvent(true);

                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        this.point1 = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        this.point2 = event.getY();

                        // Example: with a threshold of 20, a down at y=100 and a move to y=125
                        // give 25, which exceeds 20. The parent may then intercept and the event
                        // is declined, so a scrolling list takes over.
                        if(Math.abs(this.point2 - this.point1) > core.getVerticalScrollingThreshold())
                        {
                            requestDisallowInterceptTouchEvent(false);
                            return false;
                        }

                        // Movement still within the threshold keeps the gesture in the WebView.
                        requestDisallowInterceptTouchEvent(true);
                        break;
                }
            }
            else if(event.getAction() == MotionEvent.ACTION_MOVE)
                return true;

        return super.onTouchEvent(event);
    }

    // ------------------------------------------------------------------------
    // AdWebView Load Url
    // ------------------------------------------------------------------------
    @Override
    public void loadUrl(String url)
    {

        // No load can proceed without Core, because the download task reads the licence and
        // plugins from it.
        if(core == null)
            return;

        if(isDestroyed)
            return;

        try
        {
            // Null is rejected before the startsWith call below would throw.
            if(url == null)
            {
                Log.e("loadUrl(): Invalid URL!");
                return;
            }

            // Marks the view for redraw before new content arrives.
            invalidate();

            // javascript: calls and strings that are not valid URLs, such as bare paths, bypass
            // the download and go to the stock WebView.
            if(url.startsWith("javascript:") || !URLUtil.isValidUrl(url))
            {
                super.loadUrl(url);
                return;
            }


            // Only the newest request may finish. Cancelling the previous task stops an older page
            // from overwriting a newer one.
            if(downloadTask != null && !downloadTask.isCancelled())
                downloadTask.cancel(true);

            // A new task is needed per URL because an AsyncTask can execute only once. Its
            // constructor reads Core on this thread before the background work starts.
            downloadTask = new DownloadHtmlTask();
            downloadTask.execute(url);

        }
        catch(Exception ex)
        {
            Log.e("LoadUrl():" + ex.getMessage());
        }

    }


    // ------------------------------------------------------------------------
    // AdWebView Destroy
    // ------------------------------------------------------------------------
    @Override
    public void destroy()
    {
        // The download is cancelled before the WebView is torn down, so onPostExecute will not
        // call load methods on a destroyed view.
        try
        {
            if(downloadTask != null && !downloadTask.isCancelled())
                downloadTask.cancel(true);
        }
        catch(Exception ex)
        {
        }
        finally
        {
            // Runs even if cancellation throws. After this, isDestroyed makes later loadUrl calls
            // return without work.
            super.destroy();
            this.isDestroyed = true;

            Log.i("Ad WebView Is Destroying ...");
        }

    }


    // ------------------------------------------------------------------------
    // AdWebView set Loading Status
    // ------------------------------------------------------------------------
    private void setLoadingStatus(ENUM.LoadingStatus status)
    {
        // Called only from onPostExecute, so status changes on the UI thread when a download ends.
        this.status = status;
    }

    // ------------------------------------------------------------------------
    // AdWebView get Loading Status
    // ------------------------------------------------------------------------
    protected ENUM.LoadingStatus getLoadingStatus()
    {
        return status;
    }

    // ------------------------------------------------------------------------
    // DownloadHtmlTask - Downloading the Html source of the specified URL
    // ------------------------------------------------------------------------
    private class DownloadHtmlTask extends AsyncTask<String, Integer, HtmlObject>
    {
        /**
         * Defaults to an empty list, so no plugin matches if Core could not supply one.
         */
        List<Plugin> registeredPlugins = new ArrayList<>();
        /**
         * Sent as the User-Agent header so the server sees the same browser identity the WebView
         * would send.
         */
        String userAgent;
        /**
         * Plugin already active on Core when the task was built; the first matching plugin fills
         * it if it is null.
         */
        Plugin activePlugin;
        /**
         * Stays null if Core is missing or throws, which makes every successful download end with
         * the licence error.
         */
        License license;

        // ------------------------------------------------------------------------
        // DownloadHtmlTask Constructor
        // ------------------------------------------------------------------------
        public DownloadHtmlTask()
        {
            // Leaves every field at its default, which download treats as having no licence.
            if(core == null)
                return;

            try
            {
                // Licence, plugins and active plugin are read now, on the calling thread, so the
                // background thread works from this snapshot.
                license = core.getLicense();
                registeredPlugins = core.getRegisteredPlugin();
                activePlugin = core.getActivePlugin();

                // From API 17 the static default user agent is read without touching this view's
                // settings; older versions read the instance settings instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    this.userAgent = android.webkit.WebSettings.getDefaultUserAgent(getContext());
                else
                    this.userAgent = getSettings().getUserAgentString();
            }
            catch(Exception ex)
            {
                Log.e("DownloadHtmlTask: " + ex.getMessage());
            }
        }


        // ------------------------------------------------------------------------
        // DownloadHtmlTask Download the HTML Source in the specified URL
        // ------------------------------------------------------------------------
        private HtmlObject download(String urlString)
        {
            // Always returns an HtmlObject; failures are stored in its error field rather than
            // thrown to doInBackground.
            HtmlObject result = new HtmlObject();
            try
            {
                // Each redirect hop calls download again with the new address, so the returned URL
                // is the final one and later serves as the base URL.
                result.setUrl(urlString);

                Log.i("Start downloading ...");
                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);

                if(!TextUtils.isEmpty(userAgent))
                    urlConnection.setRequestProperty("User-Agent", userAgent);

                // Cookies the WebView holds for this URL go along, so the server sees the same
                // session the WebView would.
                urlConnection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(urlString));
                // Connect is limited to 5 s and each read to 6 s; a timeout surfaces as an
                // IOException and becomes the error text.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(6000);

                try
                {
                    urlConnection.connect();
                    int responseCode = urlConnection.getResponseCode();

                    // Any 4xx or 5xx status becomes an error, and the body is not read.
                    if(responseCode >= 400)
                    {
                        result.setError("WebView received an error: code " + responseCode);
                    }
                    else
                    {
                        // Codes 301 to 399 are followed through the Location header in a fresh
                        // call. Codes below 301, such as 200 or 204, fall to the body read.
                        if(responseCode >= 301)
                        {
                            urlConnection.disconnect();
                            return download(urlConnection.getHeaderField("Location"));
                        }
                        else
                        {
                            InputStream is = urlConnection.getInputStream();
                            // No charset is given, so the bytes are decoded with the platform
                            // default.
                            BufferedReader in = new BufferedReader(new InputStreamReader(is));

                            String inputLine;
                            StringBuilder buffer = new StringBuilder();

                            // read result from the input stream
                            try
                            {
                                // readLine drops line terminators and each line is rejoined with
                                // "\n", so CRLF bodies come back with LF endings.
                                while((inputLine = in.readLine()) != null)
                                    buffer.append(inputLine).append("\n");
                            }
                            finally
                            {
                                is.close();
                            }

                            result.setSource(buffer.toString());
                            // Empty or very short bodies are returned at once as no campaign, with
                            // no licence or plugin processing.
                            if(TextUtils.isEmpty(result.getSource()) || result.getSource().length() <= CAMPAIGN_MIN_LENGTH)
                            {
                                result.setNoCampaign(true);
                                return result;
                            }

                            if(license != null)
                            {
                                // An empty marker disables the no-campaign check, so a page
                                // containing no campaign still goes on to script injection.
                                if(TextUtils.isEmpty(license.getNoCampaign()))
                                    Log.w("License does not have an NoCampaign String set.");
                                else if(result.getSource().contains(license.getNoCampaign()))
                                {
                                    Log.w("WebViews content contains noCampaign string.");
                                    // The flag is set but processing continues, so a matching
                                    // plugin's loader is still injected into this page.
                                    result.setNoCampaign(true);
                                }

                                // Inject the loading script of the first plugin found in the source

                                for(Plugin plugin : registeredPlugins)
                                {
                                    // Plugins are tried in registration order, and only the first
                                    // whose unique id appears in the source is used.
                                    if(result.getSource().contains(plugin.getUniqueId()))
                                    {
                                        // A plugin found here becomes active on Core as well as
                                        // locally, but only if none was active when the task was
                                        // built.
                                        if(activePlugin == null)
                                        {
                                            core.setActivePlugin(plugin);
                                            activePlugin = plugin;
                                        }

                                        // The loader is injected even when a different plugin was
                                        // already active; the break then stops further matches.
                                        injectLoaderScript(result, plugin.getLoadingScript());
                                        break;
                                    }
                                }

                                // Without an active plugin, inject the standard ADvantage MRAID bridge

                                if(activePlugin == null && !result.getNoCampaign())
                                    injectLoaderScript(result, " console.log=function(log){AdWebView.log(log)};console.debug=console.log;console.info=console.log;console.warn=console.log;console.error=console.log;window.mraid_init=function(){var mraid=window.mraid={};mraid.returnResult=function(call){return call().toString()};mraid.returnInfo=function(call){var info='';var result=call();for(property in result){if(info){info+='&'}info+=encodeURIComponent(property)+'='+encodeURIComponent(result[property])}return info};var EVENTS=mraid.EVENTS={READY:'ready',ERROR:'error',STATE_CHANGE:'stateChange',VIEWABLE_CHANGE:'viewableChange',SIZE_CHANGE:'sizeChange'};var listeners={};mraid.addEventListener=function(event,listener){console.log('addEventListener '+event);var handlers=listeners[event];if(!handlers){listeners[event]=[];handlers=listeners[event]}for(var i=0;i<handlers.length;++i){if(listener===handlers[i]){return}}handlers.push(listener)};mraid.removeEventListener=function(event,listener){console.log('removeEventListener');var handlers=listeners[event];if(handlers){var idx=handlers.indexOf(listener);if(idx!=-1){handlers.splice(idx,1)}else{if(!listener){listeners[event]=[]}}}};mraid.fireChangeEvent=function(event,newValue){console.log('fireChangeEvent handler:'+event+' with:'+newValue);var handlers=listeners[event];if(handlers){for(var i=0;i<handlers.length;++i){handlers[i](newValue)}}};mraid.fireSizeChangeEvent=function(width,height){console.log('fireSizeChangeEvent, with:'+width+', '+height);var handlers=listeners[EVENTS.SIZE_CHANGE];if(handlers){for(var i=0;i<handlers.length;++i){handlers[i](width,height)}}};mraid.fireErrorEvent=function(message,action){console.log('fireErrorEvent handler:'+message+' action:'+action);var handlers=listeners[EVENTS.ERROR];if(handlers){for(var i=0;i<handlers.length;++i){handlers[i](message,action)}}};mraid.fireEvent=function(event){console.log('fireEvent handler:'+event);var handlers=listeners[event];if(handlers){for(var i=0;i<handlers.length;++i){handlers[i]()}}};mraid.getVersion=function(){console.log('getVersion');return('2.0')};var FEATURES=mraid.FEATURES={SMS:'sms',PHONE:'tel',EMAIL:'email',CALENDAR:'calendar',STORE_PICTURE:'storePicture',INLINE_VIDEO:'inlineVideo'};var supportedFeatures={};mraid.setSupports=function(feature,supported){supportedFeatures[feature]=supported};mraid.supports=function(feature){console.log('supports:'+feature);return supportedFeatures[feature]};var STATES=mraid.STATES={LOADING:'loading',DEFAULT:'default',EXPANDED:'expanded',RESIZED:'resized',HIDDEN:'hidden'};var state=STATES.LOADING;mraid.setState=function(newState){var diff=state!=newState;state=newState;if(diff){mraid.fireChangeEvent(EVENTS.STATE_CHANGE,state)}else if(state===STATES.RESIZED){mraid.fireChangeEvent(EVENTS.STATE_CHANGE,state)}};mraid.getState=function(){console.log('getState: value='+state);return state};var PLACEMENT_TYPES=mraid.PLACEMENT_TYPES={INLINE:'inline',INTERSTITIAL:'interstitial'};var placementType=PLACEMENT_TYPES.INLINE;mraid.setPlacementType=function(newPlacementType){placementType=newPlacementType};mraid.getPlacementType=function(){console.log('getPlacementType');return placementType};var isViewable=false;mraid.setViewable=function(viewable){var diff=isViewable!=viewable;isViewable=viewable;if(diff){mraid.fireChangeEvent(EVENTS.VIEWABLE_CHANGE,'true'==isViewable)}};mraid.isViewable=function(){console.log('isViewable: '+isViewable);return isViewable};mraid.open=function(url){console.log('open');AdWebView.open(url)};mraid.close=function(){console.log('close');AdWebView.close()};var ORIENTATION_PROPERTIES_FORCE_ORIENTATION=mraid.ORIENTATION_PROPERTIES_FORCE_ORIENTATION={PORTRAIT:'portrait',LANDSCAPE:'landscape',NONE:'none'};var orientationProperties={allowOrientationChange:true,forceOrientation:ORIENTATION_PROPERTIES_FORCE_ORIENTATION.NONE};mraid.setOrientationProperties=function(properties){console.log('setOrientationProperties'); if(mraid.getState()==mraid.STATES.DEFAULT) if((properties.forceOrientation=='landscape' && currentPosition.height > currentPosition.width)||(properties.forceOrientation=='portrait' && currentPosition.height < currentPosition.width)){var temp=currentPosition.width; currentPosition.width=currentPosition.height;currentPosition.height=temp;}; var writableFields=['allowOrientationChange','forceOrientation'];for(wf in writableFields){var field=writableFields[wf];if(properties[field]!==undefined){orientationProperties[field]=properties[field]}}AdWebView.setOrientationProperties(mraid.returnInfo(mraid.getOrientationProperties))};mraid.getOrientationProperties=function(){console.log('getOrientationProperties');return orientationProperties};var expandProperties={width:0,height:0,useCustomClose:false,isModal:true};mraid.setExpandProperties=function(properties){console.log('setExpandProperties'); if(properties['isModal']!==false){ var writableFields=['width','height','useCustomClose']; for(wf in writableFields){var field=writableFields[wf];if(properties[field]!==undefined){expandProperties[field]=properties[field]}}} AdWebView.setExpandProperties(mraid.returnInfo(mraid.getExpandProperties))};mraid.getExpandProperties=function(){console.log('getExpandProperties');return expandProperties};mraid.useCustomClose=function(useCustomClose){console.log('useCustomClose');var property={useCustomClose:useCustomClose};mraid.setExpandProperties(property)};mraid.expand=function(url){console.log('expand');AdWebView.expand(url)};var RESIZE_PROPERTIES_CUSTOM_CLOSE_POSITION=mraid.RESIZE_PROPERTIES_CUSTOM_CLOSE_POSITION={TOP_LEFT:'top-left',TOP_RIGHT:'top-right',CENTER:'center',BOTTOM_LEFT:'bottom-left',BOTTOM_RIGHT:'bottom-right'};var resizeProperties={width:0,height:0,customClosePosition:RESIZE_PROPERTIES_CUSTOM_CLOSE_POSITION.TOP_RIGHT,offsetX:0,offsetY:0,allowOffscreen:false};mraid.setResizeProperties=function(properties){console.log('setResizeProperties');var writableFields=['width','height','customClosePosition','offsetX','offsetY','allowOffscreen'];for(wf in writableFields){var field=writableFields[wf];if(properties[field]!==undefined){resizeProperties[field]=properties[field]}}AdWebView.setResizeProperties(mraid.returnInfo(mraid.getResizeProperties))};mraid.getResizeProperties=function(){console.log('getResizeProperties');return resizeProperties};mraid.resize=function(toWidth,toHeight){if(typeof toWidth!='undefined'){if(typeof toHeight!='undefined'){console.log('resize with width/height: '+toWidth+', '+toHeight);var rp={width:toWidth,height:toHeight};mraid.setResizeProperties(rp,'true')}else{console.log('resize with width/height: '+width);var rp={width:toWidth};mraid.setResizeProperties(rp,'true')}}else{console.log('mraid style resize')}AdWebView.resize()};var currentPosition={x:0,y:0,width:0,height:0};var maxSize={width:0,height:0};var defaultPosition={x:0,y:0,width:0,height:0};var screenSize={width:0,height:0};var currentOrientation=0;mraid.setCurrentPosition=function(position){var previousSize=mraid.getSize();currentPosition=position;var currentSize=mraid.getSize();if((previousSize.width===currentSize.width)&&(previousSize.height===currentSize.height)){return}mraid.fireSizeChangeEvent(currentPosition.width,currentPosition.height)};mraid.getCurrentPosition=function(){console.log('getCurrentPosition');return currentPosition};mraid.getSize=function(){console.log('getSize');var size={width:currentPosition.width,height:currentPosition.height};return size};mraid.setMaxSize=function(size){maxSize=size};mraid.getMaxSize=function(){console.log('getMaxSize'+maxSize.width+' '+maxSize.height);return maxSize};mraid.setDefaultPosition=function(position){defaultPosition=position};mraid.getDefaultPosition=function(){console.log('getDefaultPosition');return defaultPosition};mraid.setScreenSize=function(size){screenSize=size};mraid.getScreenSize=function(){console.log('getScreenSize');return screenSize};mraid.setOrientation=function(orientation){currentOrientation=orientation};mraid.storePicture=function(url){if(mraid.supports(FEATURES.STORE_PICTURE)){console.log('store picture: '+url);AdWebView.storePicture(url)}else{console.log('store picture: requested but not supported')}};mraid.createCalendarEvent=function(parameters){if(mraid.supports(FEATURES.CALENDAR)){AdWebView.createCalendarEntry(JSON.stringify(parameters))}else{console.log('create calendar event: requested but not supported')}};mraid.playVideo=function(url){console.log('play video: '+url);AdWebView.playVideo(url)}};if(!window.mraid){window.mraid_init();AdWebView.mraidLoaded()}; ");

                                // The processed page returns here whether or not it is a campaign;
                                // onPostExecute decides how to load it.
                                return result;
                            }

                            // Reached only when there was no licence, so a body that downloaded
                            // fine still ends as an error.
                            result.setError("Could not find a valid licence.");
                        }
                    }
                }
                catch(IOException ex)
                {
                    // Covers connection, status and stream failures. The finally block below
                    // disconnects in every case, including after a redirect has already
                    // disconnected.
                    result.setError("IO exception occurred while downloading the HTML source. " + ex.getMessage());
                }
                finally
                {
                    urlConnection.disconnect();
                }
            }
            catch(Exception ex)
            {
                // Catches failures outside the request, such as a malformed URL when a redirect
                // has no usable Location header.
                result.setError("An exception occurred while downloading the HTML source. " + ex.getMessage());
            }

            return result;
        }

        @Override
        protected HtmlObject doInBackground(String... params)
        {
            // Only the first URL is used; loadUrl always passes exactly one.
            return download(params[0]);
        }

        @Override
        protected void onPostExecute(HtmlObject result)
        {
            // Checks the task in the field, which loadUrl replaces on each call.
            if(downloadTask.isCancelled())
                return;
            if(core == null)
                return;
            // A HIDDEN ad discards the result and leaves the view's current content in place.
            if(core.getState() == ENUM.STATES.HIDDEN)
                return;

            // No-campaign pages are still shown as downloaded; callers tell them apart through
            // LOAD_WITHOUT_CAMPAIGN.
            if(result.getNoCampaign())
            {
                setLoadingStatus(ENUM.LoadingStatus.LOAD_WITHOUT_CAMPAIGN);
                // loadData gets no base URL, so relative links in this source do not resolve
                // against the download address.
                loadData(result.getSource(), "text/html", "UTF-8");

            }
            else
            {
                // Load the downloaded HTML data or return error
                if(!TextUtils.isEmpty(result.getError()) || TextUtils.isEmpty(result.getSource()))
                {
                    // On error the view is cleared to an empty page and Core is told the reason.
                    setLoadingStatus(ENUM.LoadingStatus.LOAD_WITH_ERROR);
                    loadData("", "text/html", "UTF-8");
                    core.onError(result.getError());
                }
                else
                {
                    try
                    {
                        String scripts = "";
                        // The height measurement function is appended only for non-preloaded ads,
                        // matching the isPreload check in onSizeChanged.
                        if(!core.isPreload)
                            scripts =
                                    " <script>\n" +
                                            "function Android_ADvantage_GetCreativeHeight() {\n" +
                                            "                try {\n" +
                                            "                    var creativeHeight=document.documentElement.scrollTop +document.documentElement.offsetHeight;\n" +
                                            "                    var DOMelements= Array.prototype.slice.call(document.body.getElementsByTagName('*'));\n" +
                                            "                    var DOMabsoluteElements=[];\n" +
                                            "                    DOMelements.forEach(function(entry) {\n" +
                                            "                        style = window.getComputedStyle(entry);\n" +
                                            "                        position= style.getPropertyValue('position');\n" +
                                            "                        viewable=style.getPropertyValue('visibility');\n" +
                                            "                        dsplay=style.getPropertyValue('display');\n" +
                                            "\n" +
                                            "                        if(position=='absolute' && viewable=='visible' && dsplay!=\"none\")\n" +
                                            "                          {\n" +
                                            "                             if(entry.childElementCount==0)\n" +
                                            "                               creativeHeight=Math.max(creativeHeight,(entry.getBoundingClientRect().top+entry.offsetHeight));\n" +
                                            "                             else\n" +
                                            "                               DOMabsoluteElements.push(entry);\n" +
                                            "                          }\n" +
                                            "                    });\n" +
                                            "\n" +
                                            "                    DOMabsoluteElements.forEach(function(entry) {\n" +
                                            "\n" +
                                            "                        Array.prototype.slice.call(entry.getElementsByTagName('*')).forEach(function(element){\n" +
                                            "                            style = window.getComputedStyle(element);\n" +
                                            "                            position= style.getPropertyValue('position');\n" +
                                            "                            viewable=style.getPropertyValue('visibility');\n" +
                                            "                            dsplay=style.getPropertyValue('display');\n" +
                                            "\n" +
                                            "                            if(position!='absolute' && viewable=='visible' && dsplay!=\"none\" && element.childElementCount==0)\n" +
                                            "                               creativeHeight=Math.max(creativeHeight,(element.getBoundingClientRect().top+element.offsetHeight));\n" +
                                            "                        });\n" +
                                            "\n" +
                                            "                    });\n" +
                                            "\n" +
                                            "                    window.CoreJSBridge.setAdHeight(creativeHeight);\n" +
                                            "                } catch (event) {\n" +
                                            "                               /*do something*/\n" +
                                            "                }\n" +
                                            "}\n" +
                                            "\n" +
                                            "</script>\n";


                        // Success status is set before loading, so a load that throws is caught
                        // below and overwritten with LOAD_WITH_ERROR.
                        setLoadingStatus(ENUM.LoadingStatus.LOAD_WITHOUT_ERROR);
                        // The base URL is the final address after redirects, so relative resources
                        // and cookies resolve as if the page had been navigated to directly.
                        loadDataWithBaseURL(
                                result.getUrl(), (result.getSource() + scripts),
                                "text/html",
                                "UTF-8",
                                null);

                    }
                    catch(Exception ex)
                    {
                        // Same recovery as the download error branch: blank page, error status,
                        // and the exception message sent to Core.
                        setLoadingStatus(ENUM.LoadingStatus.LOAD_WITH_ERROR);
                        loadData("", "text/html", "UTF-8");
                        core.onError(ex.getMessage());
                    }
                }
            }
        }

        /**
         * Mutates result's source in place and returns nothing.
         */
        private void injectLoaderScript(HtmlObject result, String script)
        {
            // Plugins with no loading script leave the source untouched.
            if(TextUtils.isEmpty(script))
                return;

            StringBuilder scriptBuilder = new StringBuilder();

            // The replacement begins with its own head tag, so the matched tag is restored and the
            // script becomes the first child of head.
            scriptBuilder.append("<head> ");
            scriptBuilder.append("<script type=\"text/javascript\"  charset=\"UTF-8\"> ");
            scriptBuilder.append(script);
            scriptBuilder.append("</script> ");

            // Matches only a bare lowercase head tag with optional spaces, such as "<head>" or "<
            // head >". "<HEAD>" or "<head lang=...>" do not match and fall through to the prepend.
            Pattern regx = Pattern.compile("<( )*head( )*>");
            Matcher matcher = regx.matcher(result.getSource());


            boolean isReplaced = false;
            if(matcher.find())
            {
                String replacedString = matcher.group();
                // String.replace substitutes every literal occurrence of the matched text, not
                // only the first.
                result.setSource(result.getSource().replace(replacedString, scriptBuilder.toString()));
                isReplaced = true;
            }

            // With no head tag found, the head-and-script block goes in front of the whole
            // document, so the script still runs before the page's own content.
            if(!isReplaced) // Write to begining
                result.setSource(scriptBuilder.toString() + result.getSource());
        }
    }
}
