package com.intellij.javascript.trace.execution.common;

import org.jetbrains.annotations.NotNull;

/**
 * An event stream the trace session announces: its id and the name it is shown under (the page or the process).
 */
public class ContextMetadata {
  private final String myStreamId;
  private final String myName;

  /**
   * The stream id is the key that events and stream changes use to name this stream.
   */
  public ContextMetadata(@NotNull String streamId, @NotNull String name) {
    myStreamId = streamId;
    myName = name;
  }

  public @NotNull String getStreamId() {
    return myStreamId;
  }

  public @NotNull String getName() {
    return myName;
  }
}
