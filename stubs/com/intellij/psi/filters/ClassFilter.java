// Stand-in for the IDE platform's ClassFilter: only what this project calls.
package com.intellij.psi.filters;

import com.intellij.psi.PsiElement;

public class ClassFilter implements ElementFilter {
  private final Class<?> myClass;

  public ClassFilter(Class<?> aClass) {
    myClass = aClass;
  }

  @Override
  public boolean isAcceptable(Object element, PsiElement context) {
    return myClass.isInstance(element);
  }

  @Override
  public boolean isClassAcceptable(Class hintClass) {
    return myClass.isAssignableFrom(hintClass);
  }
}
