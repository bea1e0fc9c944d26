// Stand-in for the IDE platform's ScrollingModel: only what this project calls.
package com.intellij.openapi.editor;

public interface ScrollingModel {
  default void scrollToCaret(ScrollType scrollType) {
  }

  default void scrollTo(LogicalPosition position, ScrollType scrollType) {
  }

  default int getVerticalScrollOffset() {
    return 0;
  }

  default void scrollVertically(int scrollOffset) {
  }
}
