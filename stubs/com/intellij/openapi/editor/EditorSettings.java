// Stand-in for the IDE platform's EditorSettings: only what this project calls.
package com.intellij.openapi.editor;

public interface EditorSettings {
  default void setUseSoftWraps(boolean use) {
  }

  default boolean isVariableInplaceRenameEnabled() {
    return true;
  }

  default void setWheelFontChangeEnabled(boolean enabled) {
  }

  default void setFoldingOutlineShown(boolean shown) {
  }

  default void setAdditionalLinesCount(int count) {
  }

  default void setLineNumbersShown(boolean shown) {
  }
}
