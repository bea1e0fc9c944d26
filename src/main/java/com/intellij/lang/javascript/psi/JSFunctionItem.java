package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A function, written or implicit: its parameters and return type.
 */
public interface JSFunctionItem extends JSElementBase {
  @Nullable
  JSType getReturnType();

  /**
   * The declared parameters in order; never null, and empty when there are none.
   */
  @NotNull JSParameterItem @NotNull [] getParameters();

  /**
   * The parameters as variables of the body; the same as the parameters for a function without destructuring.
   */
  @NotNull JSParameterItem @NotNull [] getParameterVariables();

  /**
   * In JSFunction, getter and setter exclude each other, since both read the same word.
   */
  boolean isGetProperty();

  boolean isSetProperty();

  /**
   * Whether the body reads arguments, so that it takes more arguments than it declares.
   */
  boolean isReferencesArguments();

  boolean isOverride();
}
