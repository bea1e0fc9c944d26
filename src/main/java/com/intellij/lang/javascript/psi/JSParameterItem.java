package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.Nullable;

/**
 * A parameter of a function, written or implicit.
 */
public interface JSParameterItem extends JSElement, PsiNamedElement {
  @Override
  @org.jetbrains.annotations.Nullable
  String getName();

  JSParameterItem[] EMPTY_ARRAY = new JSParameterItem[0];

  /**
   * The declared type, without evaluating the code.
   */
  @Nullable
  JSType getSimpleType();

  boolean isOptional();

  boolean isRest();
}
