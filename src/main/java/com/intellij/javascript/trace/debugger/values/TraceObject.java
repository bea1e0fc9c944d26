/*
 * Holds a traced value's type, class name, printed text and length as fixed at construction, so
 * those getters never contact the session. Only getProperties goes to the trace session, through
 * the manager and by the value's expression.
 */
package com.intellij.javascript.trace.debugger.values;

import com.intellij.util.ThreeState;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.debugger.Variable;
import org.jetbrains.debugger.values.ObjectValue;
import org.jetbrains.debugger.values.ValueType;

/**
 * A traced object (or function): its class name, printed value and length, and its properties, loaded from the
 * trace session by its expression when asked for.
 */
public class TraceObject implements ObjectValue, TraceObjectWithLength {
  private final ValueType myType;
  private final TraceValueManager myManager;
  private final String myExpression;
  private final String myClassName;
  /**
   * ThreeState lets a caller report properties as unknown as well as present or absent; TraceArray
   * gives YES only for a nonempty array.
   */
  private final ThreeState myHasProperties;
  private final String myValueString;
  /**
   * For an array this is the item count; TraceArray also puts it in the printed value, as
   * Array[3].
   */
  private final int myLength;

  public TraceObject(@NotNull ValueType type, @NotNull TraceValueManager manager, @NotNull String expression, String className,
                     @NotNull ThreeState hasProperties, String valueString, int length) {
    myType = type;
    myManager = manager;
    myExpression = expression;
    myClassName = className;
    myHasProperties = hasProperties;
    myValueString = valueString;
    myLength = length;
  }

  @Override
  public ValueType getType() {
    return myType;
  }

  @Override
  public String getValueString() {
    return myValueString;
  }

  @Override
  public String getClassName() {
    return myClassName;
  }

  @Override
  public ThreeState hasProperties() {
    return myHasProperties;
  }

  @Override
  public int getLength() {
    return myLength;
  }

  public @NotNull Promise<List<Variable>> getProperties() {
    AsyncPromise<List<Variable>> result = new AsyncPromise<>();
    // The manager settles the returned promise; each call makes a fresh promise and asks the
    // manager again, since nothing is kept here.
    myManager.loadProperties(myExpression, result);
    return result;
  }
}
