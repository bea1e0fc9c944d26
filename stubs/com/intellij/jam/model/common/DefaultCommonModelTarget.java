// Stand-in for the IDE platform's DefaultCommonModelTarget: only what this project calls.
package com.intellij.jam.model.common;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiTarget;

public class DefaultCommonModelTarget implements PsiTarget {
  private final CommonModelElement myElement;

  public DefaultCommonModelTarget(CommonModelElement element) {
    myElement = element;
  }

  /** The PSI element the model element stands on. */
  @Override
  public PsiElement getNavigationElement() {
    return myElement instanceof CommonModelElement.PsiBase base ? base.getPsiElement() : null;
  }
}
