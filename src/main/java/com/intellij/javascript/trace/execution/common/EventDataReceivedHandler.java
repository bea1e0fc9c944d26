package com.intellij.javascript.trace.execution.common;

/**
 * Given the stack entries of a requested event once they are all in.
 */
public interface EventDataReceivedHandler {
  /**
   * Gets every stack entry of the event at once, not one by one.
   */
  void eventDataReceived(StackEntryBase[] stackEntries);
}
