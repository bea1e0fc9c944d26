// Stand-in for the IDE platform's EditorSettings: only what this project calls.
package com.intellij.openapi.editor;

public interface EditorSettings {
  default void setUseSoftWraps(boolean use) {
  }

  default boolean isVariableInplaceRenameEnabled() {
    return true;
  }
}
