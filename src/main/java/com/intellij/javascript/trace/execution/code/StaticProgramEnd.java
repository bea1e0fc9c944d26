package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.Nullable;

/**
 * The end of a traced file's top-level code.
 */
public class StaticProgramEnd extends StaticCodeElement {
  public StaticProgramEnd(@Nullable String file, @Nullable String functionName, @Nullable CodeRange codeRange) {
    super(file, functionName, codeRange);
  }
}
