// Stand-in for the IDE platform's ScrollingModel: only what this project calls.
package com.intellij.openapi.editor;

public interface ScrollingModel {
  default void scrollToCaret(ScrollType scrollType) {
  }
}
