package com.intellij.lang.javascript.psi.resolve.complexity;

import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSTypeProcessor;

import org.jetbrains.annotations.NotNull;

/**
 * A piece of an evaluation's outcome: one type, or a group of them, handed to a processor under a context.
 */
public interface JSEvaluationTask {
  /**
   * Gives this task's types to the processor under the context; a group does so for each of its
   * tasks in order.
   */
  void applyWithContext(@NotNull JSTypeProcessor processor, @NotNull JSEvaluateContext context);
}
