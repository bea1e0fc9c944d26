/*
 * Code element for a return statement; unlike the function end or exception elements, it takes
 * part in visiting.
 */
package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A return statement.
 */
public final class StaticReturn extends StaticCodeElement {
  public StaticReturn(@Nullable String file, String function, @NotNull CodeRange codeRange) {
    super(file, function, codeRange);
  }

  /**
   * Passes this element to the visitor's visit.
   */
  @Override
  public void accept(@NotNull StaticElementVisitor visitor) {
    visitor.visit(this);
  }
}
