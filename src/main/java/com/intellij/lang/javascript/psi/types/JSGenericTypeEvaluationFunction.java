package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the generic arguments of one call to a type met while the call's type is evaluated.
 */
@FunctionalInterface
public interface JSGenericTypeEvaluationFunction {
  /**
   * Leaves every type as it is.
   */
  JSGenericTypeEvaluationFunction SELF = type -> type;

  /**
   * Returns the type with this call's generic arguments applied; never null, and SELF returns its
   * input.
   */
  @NotNull
  JSType apply(@NotNull JSType type);
}
