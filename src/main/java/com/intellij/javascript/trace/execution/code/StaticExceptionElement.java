package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An exception thrown; it has no place of its own in the code.
 */
public final class StaticExceptionElement extends StaticCodeElement {
  /**
   * No accept override, so visitors never see exceptions.
   */
  public StaticExceptionElement(@Nullable String file, String function, @NotNull CodeRange codeRange) {
    super(file, function, codeRange);
  }
}
