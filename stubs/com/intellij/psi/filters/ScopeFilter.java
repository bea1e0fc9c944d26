// Stand-in for the IDE platform's ScopeFilter: only what this project calls.
package com.intellij.psi.filters;

import com.intellij.psi.PsiElement;

/** Applies its filter to the element the reference is asked for. */
public class ScopeFilter implements ElementFilter {
  private final ElementFilter myFilter;

  public ScopeFilter(ElementFilter filter) {
    myFilter = filter;
  }

  @Override
  public boolean isAcceptable(Object element, PsiElement context) {
    return myFilter.isAcceptable(element, context);
  }

  @Override
  public boolean isClassAcceptable(Class hintClass) {
    return myFilter.isClassAcceptable(hintClass);
  }
}
