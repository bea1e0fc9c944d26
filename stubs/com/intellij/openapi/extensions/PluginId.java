// Stand-in for the IDE platform's PluginId: only what this project calls.
package com.intellij.openapi.extensions;

public record PluginId(String idString) {
  public static PluginId getId(String idString) {
    return new PluginId(idString);
  }

  /** The id of a plug-in the host has loaded, null for any other. */
  public static PluginId findId(String idString) {
    return LOADED.contains(idString) ? new PluginId(idString) : null;
  }

  /** The ids of the plug-ins the host has loaded. */
  public static final java.util.Set<String> LOADED = java.util.concurrent.ConcurrentHashMap.newKeySet();
}
