// Stand-in for the IDE platform's AndFilter: only what this project calls.
package com.intellij.psi.filters;

import com.intellij.psi.PsiElement;

public class AndFilter implements ElementFilter {
  private final ElementFilter[] myFilters;

  public AndFilter(ElementFilter... filters) {
    myFilters = filters;
  }

  @Override
  public boolean isAcceptable(Object element, PsiElement context) {
    for (ElementFilter filter : myFilters) {
      if (!filter.isAcceptable(element, context)) return false;
    }
    return true;
  }
}
