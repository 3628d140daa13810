package com.galvovik.advantage.plugin;

import android.content.res.Configuration;

import com.galvovik.advantage.Advantage;
import com.galvovik.advantage.SharedFunctionality;
import com.galvovik.advantage.models.Size;
import com.galvovik.advantage.models.VisibilityResult;
import com.galvovik.advantage.util.ENUM;

import java.util.HashMap;

public class Plugin {
    /** Shared Functionality */
    private SharedFunctionality toolBox = null;
    /** Unique id for command recognition */
    private String uniqueId = null;
    /**
     * JavaScriptInterface name,
     * string which contain name for name of JavaScriptInterface.
     */
    private String jsiName = null;
    /**
     * Protocol name,
     * string for define command and call script code.
     */
    private String protocolName = null;
    /**
     * Server url,
     * string which contain full ad server url address.
     * Not required field
     */
    private String adserverUrl = null;
    /**
     * Loading script,
     * string for loading javascript code.
     */
    private String loadingScript = null;
    /** JavaScript interface object */
    private PluginJSBridge bridge = null;
    /** Plugin functions object */
    private PluginFunctions pluginFunctions = null;

    /**
     * Constructs a new Plugin instance
     * @param uniqueId {@link #uniqueId}
     * @param jsiName {@link #jsiName}
     * @param protocolName {@link #protocolName}
     * @param loadingScript {@link #loadingScript}
     * @param adserverUrl {@link #adserverUrl}
     */
    protected Plugin(String uniqueId, String jsiName, String protocolName, String loadingScript, String adserverUrl) {
        this(uniqueId, jsiName, protocolName, loadingScript);
        this.adserverUrl = adserverUrl;
    }

    /**
     * Constructs a new Plugin instance
     * @param uniqueId {@link #uniqueId}
     * @param jsiName {@link #jsiName}
     * @param protocolName {@link #protocolName}
     * @param loadingScript {@link #loadingScript}
     */
    protected Plugin(String uniqueId, String jsiName, String protocolName, String loadingScript) {
        this.uniqueId = uniqueId;
        this.jsiName = jsiName;
        this.protocolName = protocolName;
        this.loadingScript = loadingScript;
    }

    /**
     * Sets toolBox {@link SharedFunctionality}
     * @param value Shared object.
     */
    public void setToolBox(SharedFunctionality value) {
        this.toolBox = value;
    }

    /**
     * Returns toolBox {@link SharedFunctionality}
     * @return SharedFunctionality
     */
    public SharedFunctionality getToolBox() {
        return toolBox;
    }

    /**
     * Returns unique identified of plugin. {@see #uniqueId}
     * @return String - unique id.
     */
    public String getUniqueId() {
        return this.uniqueId;
    }

    /**
     * Returns JavaScriptInterface name. {@see #jsiName}
     * @return String - JavaScriptInterface name.
     */
    public String getJsiName() {
        return this.jsiName;
    }

    /**
     * Returns protocol name {@see #protocolName}
     * @return String - protocol name.
     */
    public String getProtocolName() {
        return this.protocolName;
    }

    /**
     * Returns loading script {@see #loadingScript}
     * @return String - loading script.
     */
    public String getLoadingScript() {
        return loadingScript;
    }

    /**
     * Sets ad server url. {@see #adserverUrl}
     * @param value Ad server url.
     */
    public void setAdServerUrl(String value) {
        this.adserverUrl = value;
    }

    /**
     * Returns ad server url {@see #adserverUrl}
     * @return String - Ad server url
     */
    public String getAdServerUrl() {
        return this.adserverUrl;
    }

    /**
     * Sets PluginJSBridge object. {@see #bridge}
     * @param bridge When is {@code null}, then no interface.
     */
    public void setJSBridge(PluginJSBridge bridge){
        this.bridge = bridge;
    }

    /**
     * Returns interface for communication between plugin/interface and javascript
     * @return PluginJSBridge JavaScript interface object (needed to export to JavaScript part).
     */
    public PluginJSBridge getJSBridge() {
        return this.bridge;
    }

    /**
     * Sets PluginFunctions object. {@see #pluginFunctions}
     * @param pluginFunctions When is {@code null}, then no functions.
     */
    public void setPluginFunctions(PluginFunctions pluginFunctions) {
        this.pluginFunctions = pluginFunctions;
    }

    /**
     * Returns functions for plugin, all communication call back to here, and you can handle in here.
     * @return PluginFunctions, plugin functions object ,when is {@code null}, means no function for plugin.
     */
    public PluginFunctions getPluginFunctions(){
        return this.pluginFunctions;
    }

    /** Following are operator/plugin functions which is delegated to {@link PluginFunctions} **/
    public void init(SharedFunctionality toolBox) {
        if(pluginFunctions != null)
            pluginFunctions.init(toolBox);
    }

    public boolean handleCommand(String commandName, HashMap<String, String> params) {
        boolean res = false;
        if(pluginFunctions != null) {
            res = pluginFunctions.handleCommand(commandName, params);
        }
        return res;
    }

    public void onStateChanged(ENUM.STATES newState) {
        if(pluginFunctions != null) {
            pluginFunctions.onStateChanged(newState);
        }
    }

    public void onSizeChanged(Size size) {
        if(pluginFunctions != null) {
            pluginFunctions.onSizeChanged(size);
        }
    }

    public void onOrientationChanged(Configuration newConfig) {
        if(pluginFunctions != null)
            pluginFunctions.onOrientationChanged(newConfig);
    }

    public void onActivityStateChanged(Advantage.ActivityState newActivityState) {
        if(pluginFunctions != null) {
            pluginFunctions.onActivityStateChanged(newActivityState);
        }
    }

    public void onVisibilityChanged(boolean isViewable) {
        if(pluginFunctions != null) {
            pluginFunctions.onVisibilityChanged(isViewable);
        }
    }

    public void onVisibilityPercentageChanged(VisibilityResult result) {
        if(pluginFunctions != null && result != null) {
            pluginFunctions.onVisibilityPercentageChanged(result);
        }
    }
}
