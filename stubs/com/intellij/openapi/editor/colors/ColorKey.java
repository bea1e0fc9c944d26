// Stand-in for the IDE platform's ColorKey: only what this project calls.
package com.intellij.openapi.editor.colors;

public final class ColorKey {
  private final String myName;
  private final java.awt.Color myDefaultColor;

  private ColorKey(String name, java.awt.Color defaultColor) {
    myName = name;
    myDefaultColor = defaultColor;
  }

  /**
   * Makes a new key on each call, unlike the platform, which keeps one key per name.
   */
  public static ColorKey createColorKey(String name, java.awt.Color defaultColor) {
    return new ColorKey(name, defaultColor);
  }

  public java.awt.Color getDefaultColor() {
    return myDefaultColor;
  }

  @Override
  public String toString() {
    return myName;
  }
}
