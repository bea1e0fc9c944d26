// Stand-in for the IDE platform's FindUsagesProvider: only what this project calls.
package com.intellij.lang.findUsages;

import com.intellij.psi.PsiElement;

public interface FindUsagesProvider {
  default com.intellij.lang.cacheBuilder.WordsScanner getWordsScanner() {
    return null;
  }

  boolean canFindUsagesFor(PsiElement element);

  String getHelpId(PsiElement psiElement);

  String getType(PsiElement element);

  String getDescriptiveName(PsiElement element);

  String getNodeText(PsiElement element, boolean useFullName);
}
