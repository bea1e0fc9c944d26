package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A generic parameter used as a type, with the constraint its arguments must meet.
 */
public interface JSGenericParameterType extends JSType {
  /**
   * Whether the parameter is being applied (its argument is being inferred) or not.
   */
  enum JSGenericState { NON, APPLYING }

  /**
   * Identifies this parameter; the id type is the one JSTypeSubstitutor declares.
   */
  @NotNull
  JSTypeSubstitutor.JSTypeGenericId getGenericId();

  /**
   * Every argument must meet this type; null when the parameter has none.
   */
  @Nullable
  JSType getConstraintType();
}
