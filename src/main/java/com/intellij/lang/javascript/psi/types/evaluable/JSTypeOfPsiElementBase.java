package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The type of a piece of code, known by evaluating that code.
 */
public abstract class JSTypeOfPsiElementBase extends JSEvaluableOnlyTypeBase {
  /**
   * Subclasses pass the source built for their code; getScope and evaluation read the element of
   * that source.
   */
  protected JSTypeOfPsiElementBase(@NotNull JSTypeSource source) {
    super(source);
  }

  /**
   * The code whose type this is.
   */
  @NotNull
  public abstract PsiElement getElement();
}
