package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.Nullable;

/**
 * Any other traced statement.
 */
public class StaticAnotherStatement extends StaticCodeElement {
  public StaticAnotherStatement(@Nullable String file, @Nullable String functionName, @Nullable CodeRange codeRange) {
    super(file, functionName, codeRange);
  }
}
