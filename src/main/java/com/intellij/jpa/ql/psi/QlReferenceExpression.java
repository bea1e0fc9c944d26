package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A name or path, such as {@code Employee}, {@code e} or {@code e.department.name}.
 */
public interface QlReferenceExpression extends QlExpression {
  /**
   * The path before the last dot; for example, the qualifier of e.name is e. A single name has no
   * qualifier.
   */
  @Nullable QlExpression getQualifier();
  @NotNull PsiElement getIdentifier();
  /** An alias definition, a class, a persistent attribute (QlAttribute), a field, a package; null when unresolved. */
  @Nullable Object resolve();
  @Override @NotNull PsiReference getReference();
}
