// Stand-in for the IDE platform's PsiMethodUtil: only what this project calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;

public final class PsiMethodUtil {
  private PsiMethodUtil() {
  }

  /** True when the class has a static main method with one parameter. */
  public static boolean hasMainMethod(PsiClass psiClass) {
    if (psiClass == null) return false;
    // Return type and parameter type go unchecked here, unlike the platform.
    for (PsiMethod method : psiClass.getAllMethods()) {
      if ("main".equals(method.getName()) && method.hasModifierProperty("static") && method.getParameterList().getParametersCount() == 1) return true;
    }
    return false;
  }
}
