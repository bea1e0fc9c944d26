// Stand-in for the IDE platform's PsiTypesUtil: only what this project calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;

public final class PsiTypesUtil {
  private PsiTypesUtil() {
  }

  public static PsiClassType getClassType(PsiClass psiClass) {
    return new PsiClassType() {
      @Override
      public String getCanonicalText() {
        String name = psiClass.getQualifiedName();
        return name != null ? name : psiClass.getName();
      }
    };
  }

  /** The class a class type resolves to; null for other types. */
  public static com.intellij.psi.PsiClass getPsiClass(com.intellij.psi.PsiType type) {
    return type instanceof com.intellij.psi.PsiClassType classType ? classType.resolve() : null;
  }
}
