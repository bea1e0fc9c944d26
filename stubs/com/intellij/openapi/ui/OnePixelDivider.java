// Stand-in for the IDE platform's OnePixelDivider: only what this project calls.
package com.intellij.openapi.ui;

public final class OnePixelDivider {
  public static final java.awt.Color BACKGROUND = java.awt.Color.LIGHT_GRAY;

  private OnePixelDivider() {
  }
}
