// Stand-in for the Thymeleaf plug-in's ThymeleafContextVariablesProvider: only what this project calls.
package com.intellij.thymeleaf.lang.support;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiVariable;

import java.util.Collection;

public abstract class ThymeleafContextVariablesProvider {
  public abstract Collection<? extends PsiVariable> getContextVariables(PsiElement contextElement);
}
