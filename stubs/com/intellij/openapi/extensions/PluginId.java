// Stand-in for the IDE platform's PluginId: only what this project calls.
package com.intellij.openapi.extensions;

public record PluginId(String idString) {
  public static PluginId getId(String idString) {
    return new PluginId(idString);
  }
}
