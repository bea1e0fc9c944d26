package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.Nullable;

/**
 * An exception thrown in a function; it has no place of its own in the code.
 */
public class StaticExceptionElement extends StaticCodeElement {
  public StaticExceptionElement(@Nullable String file, @Nullable String functionName, @Nullable CodeRange codeRange) {
    super(file, functionName, codeRange);
  }
}
