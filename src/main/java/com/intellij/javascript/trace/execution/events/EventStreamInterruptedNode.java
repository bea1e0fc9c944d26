package com.intellij.javascript.trace.execution.events;

import com.intellij.javascript.trace.TraceBundle;

import org.jetbrains.annotations.NotNull;

/**
 * Marks the place in an event stream where the page stopped being traced (it was reloaded or left).
 */
public class EventStreamInterruptedNode extends EventMessageNode {
  public EventStreamInterruptedNode(EventStreamNode parent) {
    // Every marker has the same text; only its place in the stream tells markers apart.
    super(parent, getNodeText());
  }

  public static @NotNull String getNodeText() {
    return TraceBundle.message("console.trace.events.interrupted");
  }
}
