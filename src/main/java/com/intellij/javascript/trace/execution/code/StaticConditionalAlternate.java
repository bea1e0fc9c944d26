package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.Nullable;

/**
 * The branch of a condition taken when it does not hold.
 */
public class StaticConditionalAlternate extends StaticCodeElement {
  public StaticConditionalAlternate(@Nullable String file, @Nullable String functionName, @Nullable CodeRange codeRange) {
    super(file, functionName, codeRange);
  }
}
