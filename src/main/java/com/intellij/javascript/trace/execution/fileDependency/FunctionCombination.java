package com.intellij.javascript.trace.execution.fileDependency;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A call from a code element of one file to a code element of another, with how often it happened in each event.
 */
public class FunctionCombination {
  private final FileNode myFromNode;
  private final String myFromCodeElementId;
  private final FileNode myToNode;
  private final String myToCodeElementId;
  private final Map<Long, Long> myHitCounts = new LinkedHashMap<>();

  public FunctionCombination(@NotNull FileNode fromNode, @NotNull String fromCodeElementId, @NotNull FileNode toNode,
                             @NotNull String toCodeElementId) {
    myFromNode = fromNode;
    myFromCodeElementId = fromCodeElementId;
    myToNode = toNode;
    myToCodeElementId = toCodeElementId;
  }

  public void addEvent(long eventId, long hitCount) {
    // Hits for an event already seen are added, not replaced: 3 and then 2 for event 7 gives 5.
    myHitCounts.merge(eventId, hitCount, Long::sum);
  }

  /** The calls in all events. */
  public long getHitCount() {
    // Summed across all events; 0 when no event was added.
    return myHitCounts.values().stream().mapToLong(Long::longValue).sum();
  }

  @Override
  public String toString() {
    return myFromNode.getUrl() + ":" + myFromCodeElementId + " -> " + myToNode.getUrl() + ":" + myToCodeElementId;
  }
}
