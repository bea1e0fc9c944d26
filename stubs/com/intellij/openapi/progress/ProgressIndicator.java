// Stand-in for the IDE platform's ProgressIndicator: only what this project calls.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  default boolean isCanceled() {
    return false;
  }

  default void setText(String text) {
  }

  default void setText2(String text) {
  }
}
