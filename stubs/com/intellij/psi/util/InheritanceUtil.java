// Stand-in for the IDE platform's InheritanceUtil: only what this project calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;

public final class InheritanceUtil {
  /** Whether the type is the named class or a class below it; a type whose class does not resolve counts by its own name. */
  public static boolean isInheritor(PsiType type, String baseClassName) {
    if (type == null) return false;
    PsiClass psiClass = type instanceof PsiClassType classType ? classType.resolve() : null;
    // The platform returns false for a type whose class does not resolve, rather than matching its
    // name.
    if (psiClass == null) {
      String text = type.getCanonicalText();
      return baseClassName.equals(text.indexOf('<') < 0 ? text : text.substring(0, text.indexOf('<')));
    }
    return isInheritor(psiClass, baseClassName, new java.util.HashSet<>());
  }

  /** Whether the candidate is the base class or (checkDeep: at any depth, else directly) below it. */
  public static boolean isInheritorOrSelf(PsiClass candidate, PsiClass baseClass, boolean checkDeep) {
    if (candidate == null || baseClass == null) return false;
    if (candidate.equals(baseClass)) return true;
    for (PsiClass superClass : candidate.getSupers()) {
      if (superClass.equals(baseClass) || checkDeep && isInheritorOrSelf(superClass, baseClass, true)) return true;
    }
    return false;
  }

  /** Whether the class is the named class or a class below it. */
  public static boolean isInheritor(PsiClass psiClass, String baseClassName) {
    return psiClass != null && isInheritor(psiClass, baseClassName, new java.util.HashSet<>());
  }

  private static boolean isInheritor(PsiClass psiClass, String baseClassName, java.util.Set<PsiClass> visited) {
    if (!visited.add(psiClass)) return false;
    if (baseClassName.equals(psiClass.getQualifiedName())) return true;
    for (PsiClass superClass : psiClass.getSupers()) {
      if (isInheritor(superClass, baseClassName, visited)) return true;
    }
    return false;
  }
}
