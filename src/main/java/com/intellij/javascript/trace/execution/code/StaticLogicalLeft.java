package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.Nullable;

/**
 * The left side of a logical expression.
 */
public class StaticLogicalLeft extends StaticCodeElement {
  public StaticLogicalLeft(@Nullable String file, @Nullable String functionName, @Nullable CodeRange codeRange) {
    super(file, functionName, codeRange);
  }
}
