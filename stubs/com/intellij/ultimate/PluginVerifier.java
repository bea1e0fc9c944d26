// Stand-in for the IDE platform's PluginVerifier: the check that the plug-in runs in the paid edition; it always refuses here.
package com.intellij.ultimate;

public final class PluginVerifier {
  private PluginVerifier() {
  }

  public static void verifyUltimatePlugin() {
    throw new IllegalStateException("This plug-in needs the paid edition of the IDE");
  }
}
