package com.galvovik.advantage;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galvovik.advantage.plugin.Plugin;
import com.galvovik.advantage.plugin.PluginJSBridge;
import com.galvovik.advantage.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * JavaScript interface of the ADvantage plugin ("AdvantagePlugin" in the creative). It is the
 * script form of the plugin's url protocol ("advantage://command?key=value&..."), which
 * AdWebViewClient handles: every call ends up as a command with its options in
 * AdvantagePluginFunctions.handleCommand, e.g.
 * <pre>
 *   AdvantagePlugin.execute('getVersion', '{"onSuccess":"myCallback(%@)"}');
 *   AdvantagePlugin.execute('adopen', 'url=http%3A%2F%2Fexample.com&amp;width=300');
 *   AdvantagePlugin.call('advantage://adclose');
 * </pre>
 */
class AdvantagePluginJSBridge extends PluginJSBridge {

    AdvantagePluginJSBridge(Plugin plugin) {
        parentPlugin = plugin;
    }

    // HELPER
    private boolean dispatchCommand(String command, HashMap<String, String> parameters) {
        if (parentPlugin == null || parentPlugin.getPluginFunctions() == null) {
            Log.w("AdvantagePluginJSBridge: no plugin to handle \"" + command + "\"");
            return false;
        }
        return parentPlugin.getPluginFunctions().handleCommand(command, parameters);
    }

    /**
     * Parses the options of a command: a JSON object ({"key":value,...}, values as text) or a
     * query string (key=value&amp;..., url-decoded). No options, "undefined" and "null" give an
     * empty map.
     */
    static HashMap<String, String> parseOptions(String options) {
        HashMap<String, String> result = new HashMap<String, String>();
        if (TextUtils.isEmpty(options)) {
            return result;
        }
        String trimmed = options.trim();
        if (trimmed.equals("undefined") || trimmed.equals("null")) {
            return result;
        }
        if (trimmed.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(trimmed);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    result.put(key, json.optString(key));
                }
            } catch (Exception e) {
                Log.w("AdvantagePluginJSBridge: invalid options " + options + ". " + e.getMessage());
            }
            return result;
        }
        return Helper.getParameters("?" + trimmed);
    }

    /**
     * Executes a command without options.
     */
    @JavascriptInterface
    public boolean execute(String command) {
        return execute(command, null);
    }

    /**
     * Executes a command with options (JSON object or query string).
     */
    @JavascriptInterface
    public boolean execute(String command, String options) {
        if (TextUtils.isEmpty(command)) {
            Log.w("AdvantagePluginJSBridge.execute(): no command.");
            return false;
        }
        return dispatchCommand(command.trim(), parseOptions(options));
    }

    /**
     * Executes a command given in the url form of the protocol, "advantage://command?key=value".
     */
    @JavascriptInterface
    public boolean call(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(Helper.getProtocol(url))) {
            Log.w("AdvantagePluginJSBridge.call(): not a protocol url: " + url);
            return false;
        }
        if (parentPlugin != null && !url.startsWith(parentPlugin.getProtocolName() + "://")) {
            Log.w("AdvantagePluginJSBridge.call(): not the protocol of this plugin: " + url);
            return false;
        }
        String command = Helper.getCommand(url);
        if (TextUtils.isEmpty(command)) {
            Log.w("AdvantagePluginJSBridge.call(): no command in " + url);
            return false;
        }
        return dispatchCommand(command, Helper.getParameters(url));
    }
}
