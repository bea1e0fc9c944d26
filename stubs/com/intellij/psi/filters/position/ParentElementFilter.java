// Stand-in for the IDE platform's ParentElementFilter: only what this project calls.
package com.intellij.psi.filters.position;

import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;

/** Applies its filter to the parent the given number of levels above the element. */
public class ParentElementFilter implements ElementFilter {
  private final ElementFilter myFilter;
  private final int myLevel;

  public ParentElementFilter(ElementFilter filter, int level) {
    myFilter = filter;
    myLevel = level;
  }

  @Override
  public boolean isAcceptable(Object element, PsiElement context) {
    if (!(element instanceof PsiElement psi)) return false;
    for (int i = 0; i < myLevel && psi != null; i++) psi = psi.getParent();
    return psi != null && myFilter.isClassAcceptable(psi.getClass()) && myFilter.isAcceptable(psi, context);
  }
}
