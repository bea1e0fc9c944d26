package com.intellij.javascript.trace.execution.events;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.common.ContextMetadata;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The events of one event stream (a traced page or process), in the order they came. It keeps at most
 * {@link #MAX_EVENTS} events: the oldest goes when one more comes, and the root is told it was capped. A stream with
 * its first event asks to be expanded once.
 */
public class EventStreamNode extends NodeWithRemovableChildren {
  /**
   * Only event nodes count; labels and interrupted markers neither count toward the cap nor get
   * dropped by it.
   */
  static final int MAX_EVENTS = 1000;

  private final ContextMetadata myContext;
  private boolean myExpired;
  private boolean myExpanded;
  private int myLabelCount;

  EventStreamNode(@NotNull EventRootNode parent, @NotNull ContextMetadata context) {
    super(parent);
    myContext = context;
  }

  public @NotNull ContextMetadata getContext() {
    return myContext;
  }

  public @NotNull String getStreamId() {
    return myContext.getStreamId();
  }

  public boolean isExpired() {
    return myExpired;
  }

  void setExpired(boolean expired) {
    myExpired = expired;
  }

  public boolean shouldBeExpanded() {
    // True from the first event until expanded() is called, and never again after that.
    return !myExpanded && getEventCount() > 0;
  }

  public void expanded() {
    myExpanded = true;
  }

  /** Puts a numbered label after the events so far, to mark a point in the stream. */
  public void labelled() {
    // Labels count from 1 for each stream: the first is 1, the next 2.
    addChild(new EventMessageNode(this, TraceBundle.message("console.trace.events.label", ++myLabelCount)));
  }

  void interrupted() {
    addChild(new EventStreamInterruptedNode(this));
  }

  public @Nullable EventNode getEventNode(long eventId) {
    for (EventTreeNode child : myChildren) {
      if (child instanceof EventNode event && event.getEventId() == eventId) return event;
    }
    return null;
  }

  /** Adds the event, or updates the node of an event already there; true when a node was added. */
  boolean addOrUpdateEvent(@NotNull EventMetadataExtended metadata) {
    // Looks the id up by scanning all children, on every report.
    EventNode node = getEventNode(metadata.getEventId());
    if (node != null) {
      node.updateEventData(metadata);
      return false;
    }
    addChild(new EventNode(this, metadata));
    // Checked after the add, so the stream briefly holds 1001 events. The first event node, the
    // oldest, goes, and any message before it stays.
    if (getEventCount() > MAX_EVENTS) {
      EventTreeNode oldest = myChildren.stream().filter(EventNode.class::isInstance).findFirst().orElseThrow();
      removeChild(oldest);
      ((EventRootNode)getParent()).nodeCapped(oldest);
    }
    return true;
  }

  private long getEventCount() {
    return myChildren.stream().filter(EventNode.class::isInstance).count();
  }

  @Override
  protected void setText(PresentationData presentation) {
    presentation.setPresentableText(myContext.getName());
  }
}
