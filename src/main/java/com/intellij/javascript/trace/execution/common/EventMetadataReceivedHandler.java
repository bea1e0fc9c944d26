package com.intellij.javascript.trace.execution.common;

/**
 * Told of each event a trace session records, and again when the session learns more of it.
 */
public interface EventMetadataReceivedHandler {
  /**
   * May come more than once for one event; match it by stream and event id and update.
   */
  void eventMetadataReceived(EventMetadataExtended metadata);
}
