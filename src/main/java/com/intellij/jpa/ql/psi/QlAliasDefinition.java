package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * An identification variable declared in a query, such as {@code e} in {@code FROM Employee e}.
 */
public interface QlAliasDefinition extends PsiElement {
  @NotNull
  PsiElement getIdentifier();
}
