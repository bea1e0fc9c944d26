// Stand-in for the IDE platform's PsiClassImplUtil: only what this project calls.
package com.intellij.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;

public final class PsiClassImplUtil {
  private PsiClassImplUtil() {
  }

  public static boolean isMethodEquivalentTo(PsiMethod method, PsiElement another) {
    // Identity only here; the platform also treats two methods as equivalent when the manager
    // judges their elements equivalent.
    return method == another;
  }
}
