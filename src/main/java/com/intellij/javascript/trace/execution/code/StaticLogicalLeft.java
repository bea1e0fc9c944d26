/*
 * Code element for the left operand of && or ||, built from file, function name and range like the
 * other static elements.
 */
package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The left operand of a logical operator (&amp;&amp;, ||).
 */
public final class StaticLogicalLeft extends StaticCodeElement {
  public StaticLogicalLeft(@Nullable String file, String function, @NotNull CodeRange codeRange) {
    super(file, function, codeRange);
  }

  /**
   * Overridden so a visitor is handed this element itself.
   */
  @Override
  public void accept(@NotNull StaticElementVisitor visitor) {
    visitor.visit(this);
  }
}
