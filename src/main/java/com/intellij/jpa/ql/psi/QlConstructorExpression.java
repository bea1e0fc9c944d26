package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@code NEW pkg.Class(a, b)} in the SELECT clause.
 */
public interface QlConstructorExpression extends QlExpression {
  /**
   * The class name after NEW; null when it is missing. The constructor and parameter types are
   * worked out from it.
   */
  @Nullable QlReferenceExpression getReferenceExpression();
  /** The Java types of the arguments, an item null where one is not known. */
  @NotNull List<PsiType> getParameterTypes();
  /** The constructor of the class that takes the arguments, or null. */
  @Nullable PsiMethod resolveConstructor();
}
