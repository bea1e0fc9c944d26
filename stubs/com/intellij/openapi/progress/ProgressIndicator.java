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

  String getText();

  String getText2();

  double getFraction();

  void setFraction(double fraction);

  boolean isIndeterminate();

  void setIndeterminate(boolean indeterminate);

  void pushState();

  void popState();

  void cancel();

  void checkCanceled() throws ProcessCanceledException;
}
