package com.intellij.javascript.trace.execution.common;

/**
 * What happened to an event stream: the tracing of it broke off, its page or process went away, or it runs again.
 */
public enum EventStreamChangeType {
  /**
   * INTERRUPTED and EXPIRED need not be final: ACTIVATED brings a stream back.
   */
  INTERRUPTED, EXPIRED, ACTIVATED
}
