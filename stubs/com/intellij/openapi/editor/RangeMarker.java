// Stand-in for the IDE platform's RangeMarker: only what this project calls.
package com.intellij.openapi.editor;

public interface RangeMarker extends com.intellij.openapi.util.Segment {
  int getStartOffset();

  int getEndOffset();

  default boolean isValid() {
    return true;
  }
}
