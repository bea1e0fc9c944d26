package com.intellij.jpa.ql.psi;

import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * An expression of a query; its type is what the query language makes of it, null when unknown.
 */
public interface QlExpression extends PsiElement {
  /**
   * Null when the type cannot be worked out, such as for an unresolved reference.
   */
  @Nullable QlType getType();
}
