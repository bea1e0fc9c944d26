package com.intellij.javascript.trace.debugger.values;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.debugger.values.Value;
import org.jetbrains.debugger.values.ValueType;

/**
 * A traced string: the trace server sends it cut short when it is long, with its full length; the full string is
 * loaded by its expression when asked for.
 */
public class TraceString implements Value, TraceObjectWithLength {
  private final TraceValueManager myManager;
  private final String myExpression;
  private final int myLength;
  private final String myValue;

  public TraceString(@NotNull TraceValueManager manager, @NotNull String expression, int length, String value) {
    myManager = manager;
    myExpression = expression;
    myLength = length;
    myValue = value;
  }

  @Override
  public ValueType getType() {
    return ValueType.STRING;
  }

  @Override
  public String getValueString() {
    // May be the shortened text; compare getLength with its length to tell.
    return myValue;
  }

  @Override
  public int getLength() {
    return myLength;
  }

  /**
   * Asks the manager by expression on every call; nothing is stored in this object.
   */
  public @NotNull Promise<String> getFullString() {
    return myManager.getFullString(myExpression);
  }
}
