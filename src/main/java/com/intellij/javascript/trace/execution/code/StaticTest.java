package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A condition that is tested (of an if, a loop, ?:).
 */
public final class StaticTest extends StaticCodeElement {
  public StaticTest(@Nullable String file, String function, @NotNull CodeRange codeRange) {
    super(file, function, codeRange);
  }

  /**
   * Visitors see the condition; the branch it chose is a separate consequent or alternate element.
   */
  @Override
  public void accept(@NotNull StaticElementVisitor visitor) {
    visitor.visit(this);
  }
}
