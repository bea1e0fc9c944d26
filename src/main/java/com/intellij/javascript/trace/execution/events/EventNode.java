package com.intellij.javascript.trace.execution.events;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;

import org.jetbrains.annotations.NotNull;

/**
 * One recorded event of an event stream, shown under its name; a later report of the same event replaces its data.
 */
public class EventNode extends EventTreeNode {
  /**
   * Not final: a later report of the same event replaces it, so the getters return the latest
   * data.
   */
  private EventMetadataExtended myMetadata;

  public EventNode(@NotNull EventStreamNode parent, @NotNull EventMetadataExtended metadata) {
    super(parent);
    myMetadata = metadata;
  }

  public @NotNull EventMetadataExtended getMetadata() {
    return myMetadata;
  }

  /** The event as the session last reported it. */
  public @NotNull EventMetadataExtended getEvent() {
    return myMetadata;
  }

  public long getEventId() {
    return myMetadata.getEventId();
  }

  /** When the event started, as the trace server timed its first stack entry. */
  public double getOccurrenceTime() {
    // The root's list of all events is ordered by this time, newest first.
    return myMetadata.getFirstEntry().getTime();
  }

  @Override
  protected void updateEventData(EventMetadataExtended eventData) {
    // The node keeps its place in the stream; only its data and its text change.
    myMetadata = eventData;
  }

  @Override
  protected void setText(PresentationData presentation) {
    presentation.setPresentableText(myMetadata.getEventName());
  }
}
