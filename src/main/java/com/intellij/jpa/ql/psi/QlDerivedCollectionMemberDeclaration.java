package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * {@code IN alias.collection} in the FROM clause of a subquery.
 */
public interface QlDerivedCollectionMemberDeclaration extends PsiElement {
  /**
   * The collection path after IN; null when it is missing.
   */
  @Nullable QlReferenceExpression getReferenceExpression();
}
