// Stand-in for the IDE platform's JvmPsiConversionHelper: only what this project calls.
package com.intellij.psi;

import com.intellij.lang.jvm.JvmMethod;
import com.intellij.openapi.project.Project;

public class JvmPsiConversionHelper {
  public static JvmPsiConversionHelper getInstance(Project project) {
    return new JvmPsiConversionHelper();
  }

  public PsiMethod convertMethod(JvmMethod method) {
    return method instanceof PsiMethod psiMethod ? psiMethod : null;
  }
}
