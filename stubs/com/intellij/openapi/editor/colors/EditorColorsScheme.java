// Stand-in for the IDE platform's EditorColorsScheme: only what this project calls.
package com.intellij.openapi.editor.colors;

public interface EditorColorsScheme {

  default void setColor(ColorKey key, java.awt.Color color) {
  }
}
