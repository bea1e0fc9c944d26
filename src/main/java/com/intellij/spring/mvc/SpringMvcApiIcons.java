/*
 * Loads a static icon once, when the class initializes, through the platform icon manager and this
 * class's class loader.
 */
package com.intellij.spring.mvc;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class SpringMvcApiIcons {

  public static final @NotNull Icon WebOverlay = load("icons/WebOverlay.svg", -6376495125601698476L, 0);

  /**
   * The path resolves against this class's loader; cacheKey and flags pass through unchanged.
   */
  private static @NotNull Icon load(@NotNull String path, long cacheKey, int flags) {
    Icon icon = IconManager.getInstance()
      .loadRasterizedIcon(path, SpringMvcApiIcons.class.getClassLoader(), cacheKey, flags);
    return icon;
  }
}
