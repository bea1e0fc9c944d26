// Stand-in for the IDE platform's Balloon: only what this project calls.
package com.intellij.openapi.ui.popup;

import com.intellij.ui.awt.RelativePoint;

public interface Balloon {
  enum Position {below, above, atLeft, atRight}

  /**
   * Shows nothing here, unlike the platform.
   */
  default void show(RelativePoint target, Position preferredPosition) {
  }
}
