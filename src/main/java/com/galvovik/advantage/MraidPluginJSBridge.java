/*
 * Exposes methods to a WebView's JavaScript through @JavascriptInterface and forwards each call as
 * a command name plus a string-to-string parameter map to the parent plugin's command handler. The
 * plugin passed to the constructor is kept in the inherited parentPlugin field, and every dispatch
 * goes through that plugin's getPluginFunctions(). URL-style calls wrap their argument under the
 * key "url". Property setters parse their JSON string into a map using the plugin's toolbox. The
 * isViewable, log and mraidLoaded calls only write to the log and dispatch nothing.
 */
package com.galvovik.advantage;

import android.webkit.JavascriptInterface;

import com.galvovik.advantage.plugin.Plugin;
import com.galvovik.advantage.plugin.PluginJSBridge;
import com.galvovik.advantage.util.Log;

import java.util.HashMap;

class MraidPluginJSBridge extends PluginJSBridge {

    MraidPluginJSBridge(Plugin plugin) {
        parentPlugin = plugin;
    }

    // HELPER
    private void dispatchCommand(String command, HashMap<String, String> parameters) {
        // When no plugin is attached, the command is dropped silently instead of failing inside
        // the JavaScript callback.
        if (parentPlugin != null) {
            parentPlugin.getPluginFunctions().handleCommand(command, parameters);
        }
    }

    @JavascriptInterface
    public void open(String url) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("url", url);
        // Command strings mix lowercase ("playvideo") and camel case ("getCurrentPosition"), and
        // the handler receives them exactly as written here, so renaming one changes which command
        // the handler sees.
        dispatchCommand("open", parameters);
    }

    @JavascriptInterface
    public void close() {
        dispatchCommand("close", null);
    }

    @JavascriptInterface
    public void expand(String url) {
        // The literal text "undefined" counts as no URL, so expand is dispatched with null
        // parameters rather than with a map holding "undefined".
        if (url.equals("undefined")) {
            dispatchCommand("expand", null);
        } else {
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("url", url);
            dispatchCommand("expand", parameters);
        }
    }

    @JavascriptInterface
    public void resize() {
        dispatchCommand("resize", null);
    }

    @JavascriptInterface
    public void createCalendarEntry(String json) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("params", json);
        // The raw JSON goes through unparsed under "params", and the command name
        // "createcalendarevent" differs from this method's name.
        dispatchCommand("createcalendarevent", parameters);
    }

    @JavascriptInterface
    public void getCurrentPosition() {
        dispatchCommand("getCurrentPosition", null);
    }

    @JavascriptInterface
    public void getDefaultPosition() {
        dispatchCommand("getDefaultPosition", null);
    }

    @JavascriptInterface
    public void isViewable() {
        // Only logs; no command reaches the plugin.
        Log.l("mraid.isViewable()");
    }

    @JavascriptInterface
    public void playVideo(String url) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("url", url);
        dispatchCommand("playvideo", parameters);
    }

    @JavascriptInterface
    public void setExpandProperties(String json) {
        // The toolbox turns the JSON string into key/value pairs, so the handler receives parsed
        // properties rather than raw JSON.
        dispatchCommand("setexpandproperties", parentPlugin.getToolBox().getHashMapFromPropertiesString(json));
    }

    @JavascriptInterface
    public void setResizeProperties(String json) {
        dispatchCommand("setresizeproperties", parentPlugin.getToolBox().getHashMapFromPropertiesString(json));
    }

    @JavascriptInterface
    public void storePicture(String url) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("url", url);
        dispatchCommand("storepicture", parameters);
    }

    @JavascriptInterface
    public void log(String message) {
        Log.l("log: " + message);
    }

    @JavascriptInterface
    public void mraidLoaded() {
        Log.l("mraidLoaded()");
    }

    @JavascriptInterface
    public void setOrientationProperties(String json) {
        dispatchCommand("setOrientationProperties", parentPlugin.getToolBox().getHashMapFromPropertiesString(json));
        Log.l("setOrientationProperties()");
    }

}
