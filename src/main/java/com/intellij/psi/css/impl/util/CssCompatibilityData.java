package com.intellij.psi.css.impl.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

/**
 * Browser compatibility data of CSS properties and pseudo-selectors, by browser name. No such data ships with the
 * plug-in here, so every look-up finds none.
 */
public final class CssCompatibilityData {
  private CssCompatibilityData() {
  }

  /**
   * Always null, whatever the name, so every caller has to treat null as no data rather than as an
   * error.
   */
  public static @Nullable Map<String, String> getPropertyData(@NotNull String propertyName) {
    return null;
  }

  public static @Nullable Map<String, String> getPseudoSelectorData(@NotNull String pseudoSelectorName) {
    return null;
  }
}
