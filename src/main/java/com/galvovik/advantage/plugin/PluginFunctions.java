package com.galvovik.advantage.plugin;

import android.content.res.Configuration;

import com.galvovik.advantage.Advantage;
import com.galvovik.advantage.SharedFunctionality;
import com.galvovik.advantage.models.Size;
import com.galvovik.advantage.models.VisibilityResult;
import com.galvovik.advantage.util.ENUM;

import java.util.HashMap;

/**
 * The base class for implementing any functionality in Plugin class.<br>
 * It's functions are called from the Plugin class and thus defines
 * the implementation of the interface between the plugin and advantage.<br>
 *
 * On the <b>call direction: advantage -> plugins/interface</b>, method calling
 * indicates that some action was occurred in advantage.<br>
 *
 * <b>Command functionality</b> which is invoked from creative to advantage across plugins/interface.<br>
 * The command name and parameter will pass to plugin/interface,
 * and then plugin operator can directly decide how to handle.<br>
 * {@see #handleCommand(String, HashMap)}<br>
 */
public abstract class PluginFunctions {
    /** Reference to holding plugin */
    protected Plugin parentPlugin = null;

    /**
     * Initialize plugin functions with all of the shared
     * classes and functionality instances.
     * {@see com.galvovik.advantage.SharedFunctionality}
     * @param toolBox object which contains shared instances or other functions
     */
    protected abstract void init(SharedFunctionality toolBox);

    /**
     * This is informs about state changes such as <i>loading, expand, default, hidden</i>.
     * Or this method can be use to notify the closing/removal of the webview,
     * or what its state before its removal.
     * {@see com.galvovik.advantage.util.ENUM.STATES}
     * @param newState object which indicate the new state (or before closing the previous)
     */
    protected abstract void onStateChanged(ENUM.STATES newState);

    /**
     * This method notifies about the resizing occurred on the WebViewDisplay,
     * which means resizing the hole ad view.
     * {@see com.galvovik.advantage.models.Size}
     * @param size object which keeps the new size
     */
    protected abstract void onSizeChanged(Size size);

    /**
     * This method notifies about a configuration change, such as a new orientation.
     * @param newConfig the new configuration
     */
    protected abstract void onOrientationChanged(Configuration newConfig);

    /**
     * This method notifies about changes in the experience level,
     * indicating that application has entered to/out of the background/foreground.<br>
     * This constant {@code enum} indicates if the application is running in the <b>foreground/background<b/>,<br>
     * when is the transaction between them <b>started/ended</b>,<br>
     * or the <b>background/foreground</b> transaction happened.
     * {@see com.galvovik.advantage.Advantage.ActivityState}
     * @param newActivityState the new state/status
     */
    protected abstract void onActivityStateChanged(Advantage.ActivityState newActivityState);

    /**
     * This method notifies about the visibility of the ad.
     * True means that user can see the ad in screen, false means that not.
     * @param visibility indication whether the ad is visible
     */
    protected abstract void onVisibilityChanged(boolean visibility);

    /**
     * This method notifies about the measurement of the ad's
     * visibility percent.
     * {@see com.galvovik.advantage.models.VisibilityResult} for details
     * @param result the visibility measurements
     */
    protected abstract void onVisibilityPercentageChanged(VisibilityResult result);

    /**
     * This handles and executes the commands sent to the plugin.
     * @param command    command which indicates that which behavior need to be perform
     * @param parameters command's optional  parameters
     * @return a boolean value that indicates whether the success
     * (if successfully complete, {@code true},
     * if could not fully handle {@code false}).
     */
    public abstract boolean handleCommand(String command, HashMap<String, String> parameters);
}
