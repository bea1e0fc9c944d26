package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * A type together with the generic arguments of its enclosing declarations.
 */
public interface JSTypeWithOuterGenerics extends JSType {
  /**
   * Arguments for the enclosing declarations' generic parameters, kept apart from getType().
   */
  @NotNull
  JSTypeSubstitutor getOuterArguments();

  /**
   * The wrapped type.
   */
  @NotNull
  JSType getType();
}
