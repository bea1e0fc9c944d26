// Stand-in for the IDE platform's ModuleUtilCore: only what this project calls; here a project's files all belong
// to its module when it has only one.
package com.intellij.openapi.module;

import com.intellij.psi.PsiElement;

public class ModuleUtilCore {
  public static Module findModuleForPsiElement(PsiElement element) {
    Module[] modules = ModuleManager.getInstance(element.getProject()).getModules();
    return modules.length == 1 ? modules[0] : null;
  }
}
