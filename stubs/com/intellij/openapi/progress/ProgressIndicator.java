// Stand-in for the IDE platform's ProgressIndicator: only what this project calls.
package com.intellij.openapi.progress;

/**
 * Unlike the platform interface, every method has a default; isCanceled defaults to false.
 */
public interface ProgressIndicator {
  default boolean isCanceled() {
    return false;
  }

  default void setText(String text) {
  }

  default void setText2(String text) {
  }

  default String getText() {
    return null;
  }

  default String getText2() {
    return null;
  }

  default double getFraction() {
    return 0;
  }

  default void setFraction(double fraction) {
  }

  default boolean isIndeterminate() {
    return true;
  }

  default void setIndeterminate(boolean indeterminate) {
  }

  default void pushState() {
  }

  default void popState() {
  }

  default void cancel() {
  }

  default void checkCanceled() throws ProcessCanceledException {
    if (isCanceled()) throw new ProcessCanceledException();
  }
}
