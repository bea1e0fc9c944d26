package com.intellij.jpa.ql.model;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the model of a query element, or null when the element's language is not this provider's.
 */
public interface QlModelProvider {
  /**
   * Null means no model at all, which is not the same as an empty one.
   */
  @Nullable
  QlModel getQlModel(@NotNull PsiElement element);
}
