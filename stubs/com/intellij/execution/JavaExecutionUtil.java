// Stand-in for the IDE platform's JavaExecutionUtil: only what this project calls.
package com.intellij.execution;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiClass;

public final class JavaExecutionUtil {
  private JavaExecutionUtil() {
  }

  /** The class's short name; null for none. */
  public static String getPresentableClassName(String qualifiedName) {
    return qualifiedName == null ? null : qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
  }

  /**
   * Nested classes keep their dots here; the platform gives Outer$Inner.
   */
  public static String getRuntimeQualifiedName(PsiClass psiClass) {
    return psiClass.getQualifiedName();
  }

  public static Module findModule(PsiClass psiClass) {
    return ModuleUtilCore.findModuleForPsiElement(psiClass);
  }
}
