// Stand-in for the IDE platform's SingleClassConfiguration: only what this project calls.
package com.intellij.execution;

import com.intellij.psi.PsiClass;

public interface SingleClassConfiguration {
  void setMainClass(PsiClass psiClass);

  PsiClass getMainClass();

  void setMainClassName(String qualifiedName);

  default String getMainClassName() {
    return null;
  }
}
