package com.intellij.javascript.trace.execution.search;

import org.jetbrains.annotations.NotNull;

/**
 * Asks the trace server in which events a function of a traced file ran.
 */
public class TraceSearchRequest {
  private final String myFile;
  /**
   * Picks the function within the file; compared by value with a frame's scope.
   */
  private final int myFunctionId;

  public TraceSearchRequest(@NotNull String file, int functionId) {
    myFile = file;
    myFunctionId = functionId;
  }

  public @NotNull String getFile() {
    return myFile;
  }

  public int getFunctionId() {
    return myFunctionId;
  }
}
