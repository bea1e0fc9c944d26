package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.Nullable;

/**
 * The branch of a condition taken when it holds.
 */
public class StaticConditionalConsequent extends StaticCodeElement {
  public StaticConditionalConsequent(@Nullable String file, @Nullable String functionName, @Nullable CodeRange codeRange) {
    super(file, functionName, codeRange);
  }
}
