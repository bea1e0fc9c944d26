package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.Nullable;

/**
 * A parameter as a function type sees it: its name, type, and whether it is optional or a rest parameter.
 */
public interface JSParameterTypeDecorator extends JSParameterItem {
  @Nullable
  String getName();

  @Nullable
  JSType getSimpleType();

  boolean isOptional();

  boolean isRest();

  /**
   * The type the parameter has in the function: the declared one.
   */
  @Nullable
  default JSType getInferredType() {
    // No inference by default: this is the declared type, which may be null.
    return getSimpleType();
  }

  /**
   * Whether the type was written rather than inferred.
   */
  default boolean isExplicitlyDeclared() {
    // By default, any known simple type counts as explicitly declared.
    return getSimpleType() != null;
  }
}
