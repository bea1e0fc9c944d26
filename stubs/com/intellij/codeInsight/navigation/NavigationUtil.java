// Stand-in for the IDE platform's NavigationUtil: only what this project calls; no editor is opened here.
package com.intellij.codeInsight.navigation;

public final class NavigationUtil {
  private NavigationUtil() {
  }

  public static boolean activateFileWithPsiElement(com.intellij.psi.PsiElement element) {
    return false;
  }
}
