// Stand-in for the IDE platform's CaretModel: only what this project calls.
package com.intellij.openapi.editor;

public interface CaretModel {
  int getOffset();

  void moveToOffset(int offset);

  default int getVisualLineEnd() {
    return getOffset();
  }
}
