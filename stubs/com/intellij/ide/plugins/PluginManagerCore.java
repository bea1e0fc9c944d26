// Stand-in for the IDE platform's PluginManagerCore: only what this project calls.
package com.intellij.ide.plugins;

public final class PluginManagerCore {
  /** Whether the IDE runs from its sources rather than from an installation: here, when the system property says so. */
  public static boolean isRunningFromSources() {
    return Boolean.getBoolean("idea.is.running.from.sources");
  }
}
