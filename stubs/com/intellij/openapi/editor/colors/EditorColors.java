// Stand-in for the IDE platform's EditorColors: only what this project calls.
package com.intellij.openapi.editor.colors;

public interface EditorColors {
  ColorKey GUTTER_BACKGROUND = ColorKey.createColorKey("GUTTER_BACKGROUND", null);
}
