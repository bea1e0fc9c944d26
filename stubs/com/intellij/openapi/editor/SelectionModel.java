// Stand-in for the IDE platform's SelectionModel: only what this project calls.
package com.intellij.openapi.editor;

public interface SelectionModel {
  int getSelectionStart();

  int getSelectionEnd();

  String getSelectedText();

  default void removeSelection() {
  }

  /**
   * Ignored here; the platform selects the range.
   */
  default void setSelection(int startOffset, int endOffset) {
  }

  default boolean hasSelection() {
    return getSelectionStart() != getSelectionEnd();
  }
}
