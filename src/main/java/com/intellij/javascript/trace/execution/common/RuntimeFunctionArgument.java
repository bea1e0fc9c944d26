/*
 * Pairs a traced function's static parameter with the value one call passed for it, so the
 * argument's place in the code is the parameter's declared range.
 */
package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.CodeElement;
import com.intellij.javascript.trace.execution.code.CodeRange;
import com.intellij.javascript.trace.execution.code.StaticFunctionParameter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A parameter of a function scope with the value it was called with.
 */
public class RuntimeFunctionArgument implements CodeElement {
  private final StaticFunctionParameter myParameter;
  /**
   * Kept as the tracer recorded it.
   */
  private final Object myValue;

  public RuntimeFunctionArgument(@NotNull StaticFunctionParameter parameter, @Nullable Object value) {
    myParameter = parameter;
    myValue = value;
  }

  public @Nullable Object getValue() {
    return myValue;
  }

  /**
   * Every call's argument for the same parameter gives the same range.
   */
  @Override
  public @NotNull CodeRange getCodeRange() {
    return myParameter.getCodeRange();
  }
}
