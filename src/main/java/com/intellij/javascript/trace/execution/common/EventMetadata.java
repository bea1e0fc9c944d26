package com.intellij.javascript.trace.execution.common;

import org.jetbrains.annotations.NotNull;

/**
 * Names one recorded event: its event stream (a page or process being traced) and its id in that stream.
 */
public class EventMetadata {
  private final String myStreamId;
  /**
   * Counted within its stream, so an event is named only by both fields together.
   */
  private final long myEventId;

  public EventMetadata(@NotNull String streamId, long eventId) {
    myStreamId = streamId;
    myEventId = eventId;
  }

  public @NotNull String getStreamId() {
    return myStreamId;
  }

  public long getEventId() {
    return myEventId;
  }
}
