package com.intellij.database.run.session;

import org.jetbrains.annotations.NotNull;

/** A session shown in a view: its console and its results. */
public interface VisibleSession<T> extends Session<T> {
  /**
   * The view that shows the session's console and results.
   */
  @NotNull BaseLogView<?> getView();
}
