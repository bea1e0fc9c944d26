package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

/**
 * Any element of an SQL tree; SQL visitors reach it through {@link #accept(SqlVisitor)}.
 */
public interface SqlElement extends PsiElement {
  /**
   * An overload beside PsiElement's accept that takes an SQL visitor instead.
   */
  void accept(SqlVisitor visitor);
}
