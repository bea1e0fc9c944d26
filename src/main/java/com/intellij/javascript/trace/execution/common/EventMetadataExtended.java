package com.intellij.javascript.trace.execution.common;

import org.jetbrains.annotations.NotNull;

/**
 * What the trace session reports about one recorded event, with the files it touched and its first and last stack
 * entries; the event tree's nodes are updated from it.
 */
public class EventMetadataExtended extends EventMetadata {
  private final String myGlobalScope;
  private final String[] myFiles;
  private final String[] myFileIds;
  private final StackEntry myFirstEntry;
  private final StackEntry myLastEntry;

  public EventMetadataExtended(@NotNull String streamId, long eventId, String globalScope, String @NotNull [] files,
                               String @NotNull [] fileIds, @NotNull StackEntry firstEntry, @NotNull StackEntry lastEntry) {
    super(streamId, eventId);
    myGlobalScope = globalScope;
    myFiles = files;
    myFileIds = fileIds;
    myFirstEntry = firstEntry;
    myLastEntry = lastEntry;
  }

  public String @NotNull [] getFiles() {
    return myFiles;
  }

  public @NotNull StackEntry getFirstEntry() {
    return myFirstEntry;
  }

  /**
   * The name the event is shown and filtered under: the type of the page event that started it, else the timer that
   * called it, else "script".
   */
  public @NotNull String getEventName() {
    StackEntry first = getFirstEntry();
    // The null default lets a page event without a "type" fall through to the timer checks instead
    // of throwing.
    if (first.getPageEvent() != null && first.getPageEvent().optString("type", null) != null) {
      return first.getPageEvent().getString("type");
    }
    // Checked in this order: an entry flagged for more than one timer is named after the first
    // match.
    if (first.isFromSetTimeout()) return "setTimeout";
    if (first.isFromSetInterval()) return "setInterval";
    if (first.isFromSetImmediate()) return "setImmediate";
    // Any other start is named "script", so the name is never null.
    return "script";
  }
}
