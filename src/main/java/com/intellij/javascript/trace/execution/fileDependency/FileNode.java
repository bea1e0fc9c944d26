package com.intellij.javascript.trace.execution.fileDependency;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A traced file in the file dependency graph: the trace server's id and URL of the file, and the events it was used in.
 */
public class FileNode {
  private final String myId;
  private final String myUrl;
  /**
   * A set, so an event reported twice counts once in the details. It keeps first-use order.
   */
  private final Set<Long> myEvents = new LinkedHashSet<>();

  public FileNode(@NotNull String id, @NotNull String url) {
    myId = id;
    myUrl = url;
  }

  public @NotNull String getId() {
    return myId;
  }

  public @NotNull String getUrl() {
    return myUrl;
  }

  public void usedInEvent(long eventId) {
    myEvents.add(eventId);
  }

  public @NotNull Set<Long> getEvents() {
    // The live set, not a copy.
    return myEvents;
  }
}
