package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.Nullable;

/**
 * The right side of a logical expression, run only when the left side does not decide it.
 */
public class StaticLogicalRight extends StaticCodeElement {
  public StaticLogicalRight(@Nullable String file, @Nullable String functionName, @Nullable CodeRange codeRange) {
    super(file, functionName, codeRange);
  }
}
