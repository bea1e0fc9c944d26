package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The branch taken when a condition holds (a then branch, the second operand of ?:).
 */
public final class StaticConditionalConsequent extends StaticCodeElement {
  public StaticConditionalConsequent(@Nullable String file, String function, @NotNull CodeRange codeRange) {
    super(file, function, codeRange);
  }

  /**
   * Here this is a StaticConditionalConsequent, so visit(this) reaches the visitor's overload for
   * consequents.
   */
  @Override
  public void accept(@NotNull StaticElementVisitor visitor) {
    visitor.visit(this);
  }
}
