package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The value of a return statement, before it is returned.
 */
public final class StaticInReturn extends StaticCodeElement {
  /**
   * Held by a return as its inner statement; no accept override, so visitors pass it over.
   */
  public StaticInReturn(@Nullable String file, String function, @NotNull CodeRange codeRange) {
    super(file, function, codeRange);
  }
}
