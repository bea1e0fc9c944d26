package com.intellij.javascript.trace.execution.common;

import org.jetbrains.annotations.NotNull;

/**
 * Told when an event stream of a trace session breaks off, goes away or runs again.
 */
public interface EventStreamChangedHandler {
  /**
   * streamId names the stream as ContextMetadata and EventMetadata do.
   */
  void eventStreamChanged(@NotNull String streamId, @NotNull EventStreamChangeType change);
}
