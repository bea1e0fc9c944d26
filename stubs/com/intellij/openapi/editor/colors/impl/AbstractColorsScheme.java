// Stand-in for the IDE platform's AbstractColorsScheme: only what this project calls.
package com.intellij.openapi.editor.colors.impl;

public abstract class AbstractColorsScheme {
  /** The colour that stands for "take the parent scheme's". */
  public static final java.awt.Color INHERITED_COLOR_MARKER = new java.awt.Color(0, 0, 0, 0);
}
