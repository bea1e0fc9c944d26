// Stand-in for the IDE platform's LanguageFindUsages: no language's provider is loaded here.
package com.intellij.lang.findUsages;

import com.intellij.psi.PsiElement;

public final class LanguageFindUsages {
  public static boolean canFindUsagesFor(PsiElement element) {
    return false;
  }
}
