package com.intellij.javascript.trace.execution.search;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The events a searched function ran in, by event stream, and how often it ran in all of them.
 */
public class TraceSearchResult {
  private final Map<String, ? extends Set<Long>> myEvents;
  private final int myTotal;

  public TraceSearchResult(@NotNull Map<String, ? extends Set<Long>> events, int total) {
    myEvents = events;
    myTotal = total;
  }

  /** Whether the function ran in the event. */
  public boolean contains(@NotNull String streamId, long eventId) {
    // A stream the server did not name has no entry and is treated as not containing the event.
    Set<Long> events = myEvents.get(streamId);
    return events != null && events.contains(eventId);
  }
}
