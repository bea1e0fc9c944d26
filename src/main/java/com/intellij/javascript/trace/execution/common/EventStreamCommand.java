package com.intellij.javascript.trace.execution.common;

import org.jetbrains.annotations.NotNull;

/**
 * A command the user sends to the browser page of an event stream (such as reloading it).
 */
public class EventStreamCommand {
  private final String myCommand;
  private final String myStreamId;

  /**
   * Both are required; the stream id picks the page the command goes to.
   */
  public EventStreamCommand(@NotNull String command, @NotNull String streamId) {
    myCommand = command;
    myStreamId = streamId;
  }

  public @NotNull String getCommand() {
    return myCommand;
  }

  public @NotNull String getStreamId() {
    return myStreamId;
  }
}
