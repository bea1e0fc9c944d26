// Stand-in for the Spring plug-in's SpringElContextsExtension: only what this project calls.
package com.intellij.spring.el.contextProviders;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiVariable;

import java.util.Collection;

public abstract class SpringElContextsExtension {
  public abstract Collection<? extends PsiVariable> getContextVariables(PsiElement context);

  /** The methods an expression in the context may call without a qualifier. */
  public Collection<PsiMethod> getRootMethods(PsiElement context) {
    return java.util.List.of();
  }
}
