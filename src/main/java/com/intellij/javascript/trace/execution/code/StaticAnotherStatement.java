/*
 * Marks a traced statement of none of the more specific kinds. Its accept routes to the visitor's
 * StaticAnotherStatement overload, which by default does nothing.
 */
package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Any other traced statement.
 */
public final class StaticAnotherStatement extends StaticCodeElement {
  public StaticAnotherStatement(@Nullable String file, String function, @NotNull CodeRange codeRange) {
    super(file, function, codeRange);
  }

  @Override
  public void accept(@NotNull StaticElementVisitor visitor) {
    visitor.visit(this);
  }
}
