package com.intellij.javascript.trace.debugger.values;

/**
 * A traced value that knows its length (an array, a string, a buffer).
 */
public interface TraceObjectWithLength {
  /**
   * For a string this is the full length, which can exceed the length of its shown value.
   */
  int getLength();
}
