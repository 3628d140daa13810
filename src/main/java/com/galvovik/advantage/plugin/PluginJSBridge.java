/*
 * Base JavaScript-interface object a Plugin holds, with back-reference.
 */
package com.galvovik.advantage.plugin;

public class PluginJSBridge {
    protected Plugin parentPlugin = null;
}
