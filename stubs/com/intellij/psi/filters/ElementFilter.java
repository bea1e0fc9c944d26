// Stand-in for the IDE platform's ElementFilter: only what this project calls.
package com.intellij.psi.filters;

import com.intellij.psi.PsiElement;

public interface ElementFilter {
  boolean isAcceptable(Object element, PsiElement context);

  default boolean isClassAcceptable(Class hintClass) {
    return true;
  }
}
