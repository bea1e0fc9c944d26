package com.intellij.javascript.trace.debugger.values;

import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.debugger.values.IndexedVariablesConsumer;
import org.jetbrains.debugger.values.ValueType;

/**
 * A traced array: its items are loaded from the trace session by index range, split into groups above a threshold.
 */
public class TraceArray extends TraceObject {
  private final TraceValueManager myManager;
  private final String myExpression;

  public TraceArray(@NotNull TraceValueManager manager, @NotNull String expression, int length) {
    // An empty array reports that it has no properties; the printed value carries the count, e.g.
    // length 3 gives "Array[3]".
    super(ValueType.ARRAY, manager, expression, "Array", length > 0 ? ThreeState.YES : ThreeState.NO, "Array[" + length + "]", length);
    myManager = manager;
    myExpression = expression;
  }

  /**
   * Loading is left to the manager and keyed by this array's expression, not by this object.
   */
  public @NotNull Promise<?> getVariables(int from, int to, int threshold, @NotNull IndexedVariablesConsumer consumer) {
    return myManager.getIndexedProperties(myExpression, from, to, threshold, consumer);
  }
}
