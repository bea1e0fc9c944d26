package com.intellij.javascript.trace.execution.events;

import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.common.ContextMetadata;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.ui.treeStructure.SimpleNode;
import com.intellij.util.Consumer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The root of the event tree: a message while no event stream is there, then one node per stream. The ids of streams
 * removed from it are remembered, so a removed stream the session reports again does not come back until the cache is
 * cleared.
 */
public class EventRootNode extends NodeWithRemovableChildren {
  /**
   * addEventStream refuses these ids until clearRemovedElementsCache empties the set.
   */
  private final Set<String> myRemovedStreamIds = new HashSet<>();
  /**
   * Called, in the order they were added, with each event dropped when a stream goes over its cap.
   */
  private final List<Consumer<SimpleNode>> myCappedHandlers = new ArrayList<>();

  EventRootNode() {
    super(null);
    // Shown only until the first stream comes; nothing here adds it back, even after every stream
    // is removed.
    addChild(new EventMessageNode(this, TraceBundle.message("console.trace.events.waiting")));
  }

  public void addCappedHandler(@NotNull Consumer<SimpleNode> handler) {
    myCappedHandlers.add(handler);
  }

  void nodeCapped(@NotNull SimpleNode node) {
    myCappedHandlers.forEach(handler -> handler.consume(node));
  }

  public void addEventStream(@NotNull ContextMetadata context) {
    // A stream already here, or removed earlier, is ignored, so a repeated report adds no
    // duplicate.
    if (getEventStream(context.getStreamId()) != null || myRemovedStreamIds.contains(context.getStreamId())) return;
    // Drops every message node, not only the waiting message.
    myChildren.removeIf(EventMessageNode.class::isInstance);
    addChild(new EventStreamNode(this, context));
  }

  @Override
  public void removeChild(@NotNull EventTreeNode child) {
    super.removeChild(child);
    // Remembering the id keeps the stream from coming back when the session reports it again.
    if (child instanceof EventStreamNode stream) {
      myRemovedStreamIds.add(stream.getContext().getStreamId());
    }
  }

  public void clearRemovedElementsCache() {
    myRemovedStreamIds.clear();
  }

  public @Nullable EventStreamNode getEventStream(@NotNull String streamId) {
    for (EventTreeNode child : myChildren) {
      if (child instanceof EventStreamNode stream && stream.getContext().getStreamId().equals(streamId)) return stream;
    }
    return null;
  }

  /**
   * Adds the event to its stream unless the filter hides it (by its name, or because it touched only files the filter
   * hides) or its stream is not there; an event already there is updated. True when a node was added.
   */
  public boolean addOrUpdateEvent(@NotNull EventMetadataExtended metadata, @NotNull TraceProjectSettings.EventFilterState filter) {
    EventStreamNode stream = getEventStream(metadata.getStreamId());
    if (stream == null) return false;
    // A hidden name hides the event. Files hide it only when there are some and the filter hides
    // all of them, so an event with no files stays.
    if (filter.matchesEventName(metadata.getEventName())
        || metadata.getFiles().length > 0 && filter.matchesAllFileNames(metadata.getFiles())) {
      return false;
    }
    return stream.addOrUpdateEvent(metadata);
  }

  public @Nullable EventStreamNode eventStreamInterrupted(@NotNull String streamId) {
    EventStreamNode stream = getEventStream(streamId);
    // Returns null, and adds no marker, for an unknown stream.
    if (stream != null) stream.interrupted();
    return stream;
  }

  public void eventStreamExpired(@NotNull String streamId) {
    EventStreamNode stream = getEventStream(streamId);
    // Unknown ids are ignored here and in eventStreamActivated.
    if (stream != null) stream.setExpired(true);
  }

  public void eventStreamActivated(@NotNull String streamId) {
    EventStreamNode stream = getEventStream(streamId);
    if (stream != null) stream.setExpired(false);
  }

  public EventNode @NotNull [] getAllEventNodesOrderedByOccurenceTimeDesc() {
    List<EventNode> events = new ArrayList<>();
    for (EventTreeNode child : myChildren) {
      for (SimpleNode node : child.getChildren()) {
        if (node instanceof EventNode event) events.add(event);
      }
    }
    // Events from all streams, newest first: times 5, 9 and 2 come out as 9, 5, 2. Message nodes
    // are left out.
    events.sort(Comparator.comparingDouble(EventNode::getOccurrenceTime).reversed());
    return events.toArray(new EventNode[0]);
  }

  public @Nullable EventNode getEventNodeByEventId(@NotNull String streamId, long eventId) {
    EventStreamNode stream = getEventStream(streamId);
    return stream != null ? stream.getEventNode(eventId) : null;
  }
}
