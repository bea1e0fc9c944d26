// Stand-in for the IDE platform's PsiSuperMethodImplUtil: only what this project calls.
package com.intellij.psi.impl;

import com.intellij.psi.HierarchicalMethodSignature;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.util.MethodSignatureBackedByPsiMethod;

public final class PsiSuperMethodImplUtil {
  private PsiSuperMethodImplUtil() {
  }

  /** The method's signature; super methods are not searched here. */
  public static HierarchicalMethodSignature getHierarchicalMethodSignature(PsiMethod method) {
    return new HierarchicalMethodSignature(MethodSignatureBackedByPsiMethod.create(method, PsiSubstitutor.EMPTY));
  }
}
