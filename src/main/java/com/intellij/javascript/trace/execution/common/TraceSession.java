package com.intellij.javascript.trace.execution.common;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * One trace run as its views see it: whether it still runs, and callbacks for its errors and its end.
 */
public interface TraceSession {
  boolean isRunning();

  void onError(@NotNull Consumer<String> listener);

  void onSessionStopped(@NotNull Runnable listener);
}
