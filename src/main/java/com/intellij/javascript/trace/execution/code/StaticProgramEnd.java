package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The end of a traced program (a script).
 */
public final class StaticProgramEnd extends StaticCodeElement {
  /**
   * No accept override, so visitors pass program ends over, as with function ends.
   */
  public StaticProgramEnd(@Nullable String file, String function, @NotNull CodeRange codeRange) {
    super(file, function, codeRange);
  }
}
