package com.intellij.javascript.trace.execution.common;

import org.jetbrains.annotations.NotNull;

/**
 * Told of each event stream (a traced page or process) a trace session starts.
 */
public interface EventStreamAddedHandler {
  /**
   * The context's stream id is what later events and stream changes refer to.
   */
  void newEventStreamAdded(@NotNull ContextMetadata context);
}
