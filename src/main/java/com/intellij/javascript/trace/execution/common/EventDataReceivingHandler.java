package com.intellij.javascript.trace.execution.common;

/**
 * Told how far the stack of a requested event has come in, from 0 to 1.
 */
public interface EventDataReceivingHandler {
  /**
   * A fraction, not a percent: 0.5 means half the stack has arrived.
   */
  void eventDataReceiving(double progress);
}
