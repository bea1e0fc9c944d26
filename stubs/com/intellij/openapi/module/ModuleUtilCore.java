// Stand-in for the IDE platform's ModuleUtilCore: only what this project calls.
package com.intellij.openapi.module;

import com.intellij.psi.PsiElement;

public class ModuleUtilCore {
  public static Module findModuleForPsiElement(PsiElement element) { return null; }
}
