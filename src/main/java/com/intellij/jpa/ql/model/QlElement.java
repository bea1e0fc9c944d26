package com.intellij.jpa.ql.model;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Something of the persistence model a query names: it has a name, a Java type, and the source element it comes from.
 */
public interface QlElement {
  @NotNull
  String getName();

  /**
   * Callers must allow for an unknown Java type here.
   */
  @Nullable
  PsiType getPsiType();

  /** The field, property or class the element is declared by, for navigation; null when there is none. */
  @Nullable
  PsiElement getPsiElement();
}
