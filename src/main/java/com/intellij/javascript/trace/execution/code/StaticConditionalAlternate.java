package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The branch taken when a condition fails (an else branch, the third operand of ?:).
 */
public final class StaticConditionalAlternate extends StaticCodeElement {
  public StaticConditionalAlternate(@Nullable String file, String function, @NotNull CodeRange codeRange) {
    super(file, function, codeRange);
  }

  /**
   * Each kind needs its own override: visit(this) picks its overload from the static type of this
   * at compile time.
   */
  @Override
  public void accept(@NotNull StaticElementVisitor visitor) {
    visitor.visit(this);
  }
}
