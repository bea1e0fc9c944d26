package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;

/**
 * A parameter of a traced function: its name and its place.
 */
public final class StaticFunctionParameter {
  @NotNull private final String myName;
  /**
   * The parameter's own place, which getParamRange marks for an argument; not the range of the
   * whole function.
   */
  @NotNull private final CodeRange myCodeRange;

  public StaticFunctionParameter(@NotNull String name, @NotNull CodeRange codeRange) {
    myName = name;
    myCodeRange = codeRange;
  }

  public @NotNull String getName() {
    return myName;
  }

  public @NotNull CodeRange getCodeRange() {
    return myCodeRange;
  }
}
