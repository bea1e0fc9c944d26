package com.intellij.sql.psi;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.Nullable;

/**
 * An expression with its alias: orders AS o, count(*) cnt.
 */
public interface SqlAsExpression extends SqlExpression, PsiNamedElement {
  /** The expression the alias names. */
  @Nullable SqlExpression getExpression();
}
