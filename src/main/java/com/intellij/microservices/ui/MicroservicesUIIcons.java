/*
 * Holds two Swing icons, each created once during class initialization by passing an SVG resource
 * path to the platform IconManager's rasterized loader.
 */
package com.intellij.microservices.ui;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class MicroservicesUIIcons {
  public static final @NotNull Icon EndpointsAction = load("icons/endpointsAction.svg", -345593021546220159L, 0);
  public static final @NotNull Icon ToolWindowEndpoints = load("icons/toolWindowEndpoints.svg", -5626933374599630930L, 2);


  /**
   * Resolves the path through this class's own class loader and passes the cache key and flags to
   * the loader unchanged.
   */
  private static @NotNull Icon load(@NotNull String path, long cacheKey, int flags) {
    Icon icon = IconManager.getInstance()
        .loadRasterizedIcon(
          path,
             MicroservicesUIIcons.class.getClassLoader(),
          cacheKey,
          flags);
    return icon;
  }
}
