package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * A parameter, {@code :name} or {@code ?1}.
 */
public interface QlInputParameter extends QlExpression {
  /** The number of a positional parameter; null for a named one. */
  @Nullable PsiElement getNumber();
}
