package com.intellij.javascript.trace.execution.fileDependency;

import org.jetbrains.annotations.NotNull;

/**
 * Asks the trace server for the file dependency graph of an event stream.
 */
public class FileDependencyRequest {
  /**
   * The stream id is all the request carries.
   */
  private final String myStreamId;

  public FileDependencyRequest(@NotNull String streamId) {
    myStreamId = streamId;
  }

  public @NotNull String getStreamId() {
    return myStreamId;
  }
}
