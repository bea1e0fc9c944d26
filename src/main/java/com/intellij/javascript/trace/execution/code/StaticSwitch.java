/*
 * Code element for a switch statement; like the return and test elements, it passes itself to a
 * visitor.
 */
package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A switch statement.
 */
public final class StaticSwitch extends StaticCodeElement {
  public StaticSwitch(@Nullable String file, String function, @NotNull CodeRange codeRange) {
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
