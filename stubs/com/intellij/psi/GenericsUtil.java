// Stand-in for the IDE platform's GenericsUtil: only what this project calls.
package com.intellij.psi;

public final class GenericsUtil {
  private GenericsUtil() {
  }

  /** The stand-in knows no class hierarchy: equal types meet at themselves, others at java.lang.Object. */
  public static PsiType getLeastUpperBound(PsiType type1, PsiType type2, PsiManager manager) {
    if (type1 == null || type2 == null) return null;
    return type1.equals(type2) ? type1 : new PsiType.PsiClassReferenceType("java.lang.Object");
  }

  public static PsiType eliminateWildcards(PsiType type) {
    return type;
  }
}
