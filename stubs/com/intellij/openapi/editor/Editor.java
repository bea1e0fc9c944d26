// Stand-in for the IDE platform's Editor: only what this project calls.
package com.intellij.openapi.editor;

public interface Editor {
  Document getDocument();

  default CaretModel getCaretModel() {
    throw new UnsupportedOperationException("no caret");
  }

  default boolean isViewer() {
    return false;
  }
}
