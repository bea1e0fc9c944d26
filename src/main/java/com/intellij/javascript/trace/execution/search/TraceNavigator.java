package com.intellij.javascript.trace.execution.search;

import com.intellij.javascript.trace.execution.common.TraceContext;
import com.intellij.javascript.trace.execution.events.EventNode;
import com.intellij.javascript.trace.execution.events.EventTree;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Goes through the events the current search found, in the order they happened: to the next or previous one from
 * the selected event, selecting the first call of the function in its stack. The found events are kept until new
 * events come or the search changes.
 */
public class TraceNavigator {
  private final TraceContext myTraceContext;
  /**
   * Null means not built yet. The list is built lazily on the next use.
   */
  private List<EventNode> myFoundEvents;

  public TraceNavigator(@NotNull TraceContext traceContext) {
    myTraceContext = traceContext;
  }

  public void resetCache() {
    myFoundEvents = null;
  }

  private @NotNull List<EventNode> getFoundEvents() {
    if (myFoundEvents == null) {
      List<EventNode> found = new ArrayList<>();
      TraceSearchResult result = myTraceContext.getTraceSearch().getResult();
      EventTree eventTree = myTraceContext.getCurrentEventTree();
      if (result != null && eventTree != null) {
        // Walked newest first with each match put in front, so the list ends up oldest first.
        for (EventNode event : eventTree.getAllEventNodesOrderedByOccurenceTimeDesc()) {
          if (result.contains(event.getEvent().getStreamId(), event.getEventId())) {
            found.add(0, event);
          }
        }
      }
      // Cached even when empty, as when there is no result yet; only resetCache makes it be
      // rebuilt.
      myFoundEvents = found;
    }
    return myFoundEvents;
  }

  public boolean hasNext() {
    return getTarget(false) != null;
  }

  public boolean hasPrevious() {
    return getTarget(true) != null;
  }

  public void goNext() {
    go(getTarget(false));
  }

  public void goPrevious() {
    go(getTarget(true));
  }

  /** The found event after (or before) the selected one; with no found event selected, the first (or last). */
  private @Nullable EventNode getTarget(boolean back) {
    List<EventNode> found = getFoundEvents();
    EventTree eventTree = myTraceContext.getCurrentEventTree();
    EventNode selected = eventTree == null ? null : eventTree.getSelectedEventNode();
    // A selected event that was not found is treated like no selection.
    int index = selected == null ? -1 : found.indexOf(selected);
    // With 3 found and none selected, forward goes to index 0 and back to index 2. With index 2
    // selected, forward gives 3, which is out of range, so null.
    int target = index < 0 ? (back ? found.size() - 1 : 0) : index + (back ? -1 : 1);
    return target >= 0 && target < found.size() ? found.get(target) : null;
  }

  private void go(@Nullable EventNode event) {
    if (event != null) {
      TraceSearch search = myTraceContext.getTraceSearch();
      // The selector picks the first stack frame that matches the current search.
      myTraceContext.select(event, nodes -> ContainerUtil.find(nodes, search::matches));
    }
  }
}
