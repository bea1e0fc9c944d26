// Stand-in for the IDE platform's Location: only what this project calls.
package com.intellij.execution;

import com.intellij.psi.PsiElement;

public abstract class Location<E extends PsiElement> {
  public abstract E getPsiElement();
}
