package com.galvovik.advantage;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvovik.advantage.util.ENUM;
import com.galvovik.advantage.util.Log;

import java.util.HashMap;
import java.util.Map;

class AdWebViewClient extends WebViewClient {

    /**
     * Shared ad container that supplies the helper, context, state and active plugin, and receives
     * every callback.
     */
    final Core core;

    AdWebViewClient(final Core core) {
        this.core = core;
    }

    /**
     * Returning true stops the WebView from loading the URL itself, and false lets it load. Every
     * branch before the protocol check returns true, so such URLs are never loaded inside the ad.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        Log.l("Override thr URL: " + url);

        // handle supported sharing protocols first
        for (Map.Entry<String, String> entry : Helper.getSupportedSharingProtocols().entrySet()) {

            // The key is a URL prefix. The first entry whose key matches handles the URL, so
            // iteration order decides between overlapping prefixes.
            if (url.startsWith(entry.getKey())) {

                // A non-empty value names an app that must be installed. If that app is missing,
                // the URL is consumed without opening anything.
                if (!TextUtils.isEmpty(entry.getValue()) && !Helper.isAppInstalled(view.getContext(), entry.getValue())) {
                    // No app installed for this protocol, so do nothing
                    return true;
                }

                // tel: is blocked unless the TEL feature is permitted. A null helper or feature
                // set counts as not permitted.
                if (url.startsWith("tel:") && (core.getHelper() == null || core.getHelper().getPermittedAndSupportedFeatures() == null || !core.getHelper().getPermittedAndSupportedFeatures().isFeaturePermitted(PermittedAndSupportedFeatures.Features.TEL))) {
                    Log.w("shouldOverrideUrlLoading(): protocol tel: Action is not permitted (either by user setting or native permission).");
                    return true;
                }

                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK is needed because core.getContext() may not be an Activity, and
                    // starting an activity from a non-Activity context requires it.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    core.getContext().startActivity(i);
                } catch (final Exception e) {
                    Log.e("Task could not be performed for '" + url + "'. " + e.getMessage());
                }

                // The URL counts as handled even when the intent could not be started.
                return true;
            }
        }

        // catch registered custom protocols and handle them with the given listener
        if (core.handleCustomProtocol(url)) {
            return true;
        }

        // check if there is an Active Plugin
        if (core.getActivePlugin() == null) {

            // no active plugin! don't do anything and pass the url to the native browser
            try {
                final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                core.getContext().startActivity(i);
            } catch (final Exception e) {
                Log.e("Couldn't launch the native browser for this Unknown plugin. " + e.getMessage());
            }

            // With no active plugin, even plugin-style URLs leave the app rather than reaching
            // callBackHandler.
            return true;
        }

        if (TextUtils.isEmpty(Helper.getProtocol(url))) {
            // the given url does not have any protocol or "://" at all!
            Log.e("shouldOverrideUrlLoading(): The URL does not contain a proper protocol or \"://\". url=" + url);
            // False lets the WebView try to load the malformed URL itself.
            return false;
        }

        final String command = Helper.getCommand(url);
        if (TextUtils.isEmpty(command)) {
            Log.e("shouldOverrideUrlLoading(): url does not contain a properly formated command. url=" + url);
            return false;
        }

        HashMap<String, String> params = Helper.getParameters(url);
        // The handler's boolean decides whether the WebView still loads the URL.
        return core.callBackHandler(command, params);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // In HIDDEN, ERROR or OFFLINE state only the default handling runs, so there is no
        // visibility change, no plugin init and no adLoaded.
        switch (core.getState()) {
            case HIDDEN:
            case ERROR:
            case OFFLINE:
                super.onPageFinished(view, url);
                break;
            default:
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }

                if (core.getActivePlugin() == null) {
                    // Ask if we have an Active Plugin to set using findActivePlugin
                    if (core.getState() != null && core.getState().equals(ENUM.STATES.LOADING)) {
                        // user didn't call expand or resize so we should set the state to default!
                        core.setState(ENUM.STATES.DEFAULT);
                    }

                    // The full inner HTML of the root element is passed to the page's bridge so
                    // that a plugin can be chosen from the markup.
                    core.injectJavaScript("window.CoreJSBridge.findActivePlugin(document.getElementsByTagName('html')[0].innerHTML);");
                } else {
                    // A known plugin is given the tool box again after each page load.
                    core.getActivePlugin().init(core.getToolBox());
                }

                if (core.getLoadingAnimationImageView() != null) {
                    // Failures while hiding or removing the loading animation are swallowed so the
                    // rest of the page-finished handling still runs.
                    try {
                        core.getLoadingAnimationImageView().setVisibility(View.GONE);
                        core.removeView(core.getLoadingAnimationImageView());
                    } catch (Exception e) {
                    }
                }

                if (core.findViewWithTag("DEFAULT_BG") != null) {
                    core.removeView(core.findViewWithTag("DEFAULT_BG"));
                }

                // for preload close button
                if (core.isPreload) {

                    // The close area appears 3000 ms later, and only if preloading is still
                    // enabled when the runnable fires.
                    core.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // enable close area
                            if (core.getCloseArea() != null && core.isPreloadEnabled) {
                                core.getCloseArea().showCloseArea();
                            }
                        }
                    }, 3000);
                }

                // Type 0 is HitTestResult.UNKNOWN_TYPE. Load is reported only when no link or
                // image was hit, and only for an AdWebView that can supply its loading status.
                if ((view.getHitTestResult() == null || view.getHitTestResult().getType() == 0)
                        && view instanceof AdWebView)
                    core.adLoaded(((AdWebView) view).getLoadingStatus());

                break;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The page is replaced with empty HTML so no broken content stays on screen before the
        // error is reported.
        view.loadData("", "text/html", "UTF-8");

        String error = ("WebView received an error: code=" + errorCode + ", description=" + description + ", failingUrl=" + failingUrl);
        Log.l(error);
        if (core != null)
            core.onError(error);
    }
}
