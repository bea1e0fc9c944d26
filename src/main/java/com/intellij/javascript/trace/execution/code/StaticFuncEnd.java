package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.Nullable;

/**
 * The end of a traced function.
 */
public class StaticFuncEnd extends StaticCodeElement {
  public StaticFuncEnd(@Nullable String file, @Nullable String functionName, @Nullable CodeRange codeRange) {
    super(file, functionName, codeRange);
  }
}
