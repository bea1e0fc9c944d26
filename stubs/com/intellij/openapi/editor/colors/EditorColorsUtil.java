// Stand-in for the IDE platform's EditorColorsUtil: only what this project calls (no scheme here: the key's default).
package com.intellij.openapi.editor.colors;

public final class EditorColorsUtil {
  private EditorColorsUtil() {
  }

  public static java.awt.Color getGlobalOrDefaultColor(ColorKey key) {
    return key.getDefaultColor();
  }
}
