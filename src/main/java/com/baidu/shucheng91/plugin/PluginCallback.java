/*
 * Callback type with no members, accepted as a parameter by PluginManager.installPlugin.
 */
package com.baidu.shucheng91.plugin;

public interface PluginCallback {
}
