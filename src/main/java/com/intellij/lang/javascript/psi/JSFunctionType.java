package com.intellij.lang.javascript.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of a function: its parameters, its result and the type this has inside it.
 */
public interface JSFunctionType extends JSType {
  /**
   * The parameters in declared order, each with its optional and rest flags.
   */
  @NotNull
  List<JSParameterTypeDecorator> getParameters();

  @Nullable
  JSType getReturnType();

  /**
   * The declared type of this inside the function; null when not declared.
   */
  @Nullable
  default JSType getThisType() {
    return null;
  }
}
