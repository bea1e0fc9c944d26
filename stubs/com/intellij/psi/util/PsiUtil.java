// Stand-in for the IDE platform's PsiUtil: only what this project calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public final class PsiUtil {
  public static boolean isArrayClass(PsiElement element) {
    return false;
  }
}
