/*
 * subject BETWEEN lower AND upper; subject and operation are declared not null, while either bound
 * may be null.
 */
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SqlBetweenExpression extends SqlExpression {
  @NotNull SqlExpression getSubject();

  @NotNull PsiElement getOperation();

  @Nullable SqlExpression getLowerBound();

  @Nullable SqlExpression getUpperBound();
}
