package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTask;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;

import org.jetbrains.annotations.NotNull;

/**
 * A type that is only known by evaluating it: the type of a call, of a reference, of a piece of code.
 */
public interface JSEvaluableOnlyType extends JSEvaluableType {
  /**
   * Gives the task that finds the type; the caller applies it with a type processor and the same
   * context.
   */
  @NotNull
  JSEvaluationTask evaluate(@NotNull JSEvaluateContext context);
}
