// Stand-in for the IDE platform's RangeMarker: only what this project calls.
package com.intellij.openapi.editor;

public interface RangeMarker {
  int getStartOffset();

  int getEndOffset();
}
