package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;

/**
 * A parameter of a traced function: its name and range.
 */
public class StaticFunctionParameter {
  private final String myName;
  private final CodeRange myRange;

  public StaticFunctionParameter(@NotNull String name, @NotNull CodeRange range) {
    myName = name;
    myRange = range;
  }

  public @NotNull String getName() {
    return myName;
  }
}
