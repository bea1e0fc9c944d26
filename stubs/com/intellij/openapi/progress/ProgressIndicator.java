// Stand-in for the IDE platform's ProgressIndicator: only what this project calls.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  String getText();

  void setText(String text);

  String getText2();

  void setText2(String text);

  double getFraction();

  void setFraction(double fraction);

  boolean isIndeterminate();

  void setIndeterminate(boolean indeterminate);

  void pushState();

  void popState();

  void cancel();

  boolean isCanceled();

  void checkCanceled() throws ProcessCanceledException;
}
