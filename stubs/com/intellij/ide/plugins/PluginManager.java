// Stand-in for the IDE platform's PluginManager: only what this project calls; every class belongs to this one plug-in.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

public final class PluginManager {
  /**
   * Any class name gives this one fixed id, unlike the platform, which finds the plug-in that
   * loaded the class.
   */
  public static PluginId getPluginByClassName(String className) {
    return PluginId.getId("com.intellij.ide.plugins.bundle");
  }
}
