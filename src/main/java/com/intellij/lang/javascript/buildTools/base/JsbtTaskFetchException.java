package com.intellij.lang.javascript.buildTools.base;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Listing the tasks of a build file failed; the failure, when there is one, is what the error tab reports.
 */
public class JsbtTaskFetchException extends Exception {
  private final JsbtTaskListFetchFail myFetchFail;

  public JsbtTaskFetchException(@NotNull String message, @Nullable JsbtTaskListFetchFail fetchFail) {
    super(message);
    // May be null; then only the message tells what failed.
    myFetchFail = fetchFail;
  }

  @Nullable
  public JsbtTaskListFetchFail getFetchFail() {
    return myFetchFail;
  }
}
