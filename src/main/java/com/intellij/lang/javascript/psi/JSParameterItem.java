package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.Nullable;

/**
 * A parameter of a function, written or implicit, or as a function type sees it.
 */
public interface JSParameterItem {
  @Nullable
  String getName();

  /**
   * Shared by all callers; having no elements, it cannot be changed.
   */
  JSParameterItem[] EMPTY_ARRAY = new JSParameterItem[0];

  /**
   * The declared type, without evaluating the code.
   */
  @Nullable
  JSType getSimpleType();

  boolean isOptional();

  boolean isRest();
}
