/*
 * Code element for the point where a traced function ends; its file, function name and range are
 * all kept by the base class.
 */
package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The end of a traced function.
 */
public final class StaticFuncEnd extends StaticCodeElement {
  public StaticFuncEnd(@Nullable String file, String function, @NotNull CodeRange codeRange) {
    super(file, function, codeRange);
  }
}
