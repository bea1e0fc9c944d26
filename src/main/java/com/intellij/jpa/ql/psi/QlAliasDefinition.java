package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An identification variable declared in a query, such as {@code e} in {@code FROM Employee e}.
 */
public interface QlAliasDefinition extends PsiElement {
  /**
   * The name token; always present, unlike the expression it is declared with.
   */
  @NotNull
  PsiElement getIdentifier();

  /** What the alias stands for: the entity, path, IN(...) or select item it is declared with. */
  @Nullable
  QlExpression getExpression();
}
