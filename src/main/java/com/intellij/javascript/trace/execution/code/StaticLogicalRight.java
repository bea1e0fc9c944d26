package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The right operand of a logical operator (&amp;&amp;, ||), reached when the left one does not decide.
 */
public final class StaticLogicalRight extends StaticCodeElement {
  public StaticLogicalRight(@Nullable String file, String function, @NotNull CodeRange codeRange) {
    super(file, function, codeRange);
  }

  /**
   * A visitor seeing this kind knows the left operand did not decide the result.
   */
  @Override
  public void accept(@NotNull StaticElementVisitor visitor) {
    visitor.visit(this);
  }
}
