/*
 * Public ad view built on Core for host apps. It forwards the host activity's pause and resume to
 * the web view, the active plugin, the visibility checks and the broadcast receiver. It also
 * disposes the ad when the activity is finishing. Each Core callback (error, close, load, expand,
 * resize, notify) first goes to an optional EventHandler and then to Core's own handling.
 * Exceptions thrown by the handler cannot stop that handling.
 */
package com.galvovik.advantage;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.galvovik.advantage.util.ENUM;
import com.galvovik.advantage.util.Log;

import java.util.List;

public class Advantage extends Core {
    /**
     * Lifecycle signal the host passes to setActivityState.
     */
    public enum ActivityState {
        PAUSE, RESUME;
    }
    
    
    /**
     * May be null. Every callback checks it before use.
     */
    private EventHandler eventHandler;
    


    /**
     * Constructor used when the view is inflated from a layout.
     */
    public Advantage(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor for creating the view in code, carrying the host app's label and version details
     * into Core.
     */
    public Advantage(final Activity activity, final String applicationLabel, final String applicationVersion, final String unityVersion) {
        super(activity, applicationLabel, applicationVersion, unityVersion);
    }

    /**
     * Does nothing when there is no web view yet. Errors are logged, not thrown.
     */
    public void loadData(final String data, final String mimeType, final String encoding) {
        try {
            if (getAdWebView() != null) {
                getAdWebView().loadData(data, mimeType, encoding);
            }
        } catch (Exception e) {
            Log.w("loadData(): Exception=" + e.getMessage());
        }
    }

    /**
     * Ignored when the state is null or HIDDEN. Otherwise the active plugin hears about the change
     * before the web view does.
     */
    public void setActivityState(ActivityState state) {
        Log.l("Activity State Changed To: " + state);

        if (getState() != null && !getState().equals(ENUM.STATES.HIDDEN)) {

            if (getActivePlugin() != null) {
                getActivePlugin().onActivityStateChanged(state);
            }

            try {
                AdWebView mAdWebView = getAdWebView();
                // Stays VISIBLE unless a PAUSE found a web view. A RESUME reports VISIBLE after
                // running one visibility check at once.
                int visibilty = VISIBLE;

                switch (state) {
                case PAUSE:
                    if (mAdWebView != null) {
                        mAdWebView.onPause();
                        VisibilityHandler.removeCallbacks(VisibilityCheckRunnable);
                        visibilty = INVISIBLE;
                    }
                    // The receiver is unregistered on PAUSE and registered on RESUME whether or
                    // not a web view exists.
                    unregisterBroadcastReceiver();
                    break;

                case RESUME:
                    if (mAdWebView != null) {
                        mAdWebView.onResume();
                        VisibilityCheckRunnable.run();
                    }
                    registerBroadcastReceiver();
                    break;

                default:
                    break;
                }

                // A finishing activity disposes the ad instead of reporting the visibility change.
                if (getActivity() != null && getActivity().isFinishing()) {
                    dispose();
                } else {
                    handleVisibilityChanged(visibilty);
                }
            } catch (final Exception e) {
                Log.e("setActivityState(): " + e.getMessage());
            }
        }
    }

    /**
     * A null or empty list returns false and leaves the current protocols and listener untouched.
     * Otherwise both are replaced, and the listener may be null.
     */
    public boolean registerCustomProtocol(List<String> protocols, OnCustomUrlListener listener) {
        try {
            if (protocols != null && !protocols.isEmpty()) {
                setCustomProtocols(protocols);
                setOnCustomUrlListener(listener);
                return true;
            } else {
                Log.i("Could not register the custom protocol. The protocol list cannot be empty!");
            }
        } catch (final Exception e) {
            Log.e("Could not register the given custom protocol(s). " + e.getMessage());
        }

        return false;
    }

    /**
     * Closes through Core and calls dispose again after a successful close. The repeat call does
     * nothing once the state is HIDDEN or null.
     */
    public void dispose() {
        try {
            if (getState() != null && !getState().equals(ENUM.STATES.HIDDEN)) {
                super.close(new OnResultListener() {
                    
                    @Override
                    public void onSuccess() {
                        Advantage.this.dispose();
                    }
                    
                    @Override
                    public void onError() {}
                });
            } 
        } catch (Exception e) {
            Log.e("dispose(): " + e.getMessage());
        }
    }

    /**
     * Each callback override has the same shape: the handler is notified first, and any exception
     * it throws is printed so that Core's handling always runs afterwards.
     */
    @Override
    protected void onError(String error) {
        try {
            if (getEventHandler() != null)
                getEventHandler().adError(this, error);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onError(error);
    }

    @Override
    protected void adClosed() {
        try {
            if (getEventHandler() != null)
                getEventHandler().adClosed(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        super.adClosed();
    }

    /**
     * The loading status reported by the web view is passed unchanged to the handler and to Core.
     */
    @Override
    protected void adLoaded(final ENUM.LoadingStatus loadingStatus) {
        try {
            if (getEventHandler() != null)
                getEventHandler().adLoaded(this, loadingStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.adLoaded(loadingStatus);
    }

    @Override
    protected void adExpanded() {
        try {
            if (getEventHandler() != null)
                getEventHandler().adExpanded(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.adExpanded();
    }

    @Override
    protected void adResized() {
        try {
            if (getEventHandler() != null)
                getEventHandler().adResized(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        super.adResized();
    }

    @Override
    protected void notify(final Object message) {
        try {
            if (getEventHandler() != null)
                getEventHandler().adNotify(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.notify(message);
    }

    public void setDebugEnabled(boolean debugEnabled) {
        super.setDebugEnable(debugEnabled);
    }

    /**
     * Only stores the flag in Core's aspectRatio field.
     */
    public void setAspectRatio(boolean ratio) {
        this.aspectRatio = ratio;
    }

    public void setAdWebViewBackgroundColor(int color) {
        try {
            if (getAdWebView() != null)
                getAdWebView().setBackgroundColor(color);
        } catch (Exception e) {
            Log.w("setAdWebViewBackgroundColor(): Exception=" + e.getMessage());
        }
    }

    /**
     * Stored in Core's isSSLEnabled field and returned unchanged by getSSLEnabled.
     */
    public void setSSLEnabled(boolean SSL) {
        isSSLEnabled = SSL;
    }
    
    public boolean getSSLEnabled() {
        return isSSLEnabled;
    }

    public void setEventHandler(final EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }
    
    protected EventHandler getEventHandler() {
        return eventHandler;
    }

    public void removeEventHandler() {
        setEventHandler(null);
    }

    /**
     * Receives URLs that match a protocol given to registerCustomProtocol.
     */
    public interface OnCustomUrlListener {
        void onCustomUrlChanged(String url);
    }
}
