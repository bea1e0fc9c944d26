// Stand-in for the IDE platform's ThrowableRunnable: only what this project calls.
package com.intellij.util;

public interface ThrowableRunnable<T extends Throwable> {
  void run() throws T;
}
