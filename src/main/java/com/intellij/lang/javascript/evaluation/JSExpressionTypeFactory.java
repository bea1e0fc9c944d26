package com.intellij.lang.javascript.evaluation;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the type that stands for an expression (an argument of a call).
 */
@FunctionalInterface
public interface JSExpressionTypeFactory {
  /**
   * The result is null when no type can be made. Being a functional interface, this can be a
   * lambda.
   */
  @Nullable
  JSType evaluate(@NotNull JSExpression expression);
}
