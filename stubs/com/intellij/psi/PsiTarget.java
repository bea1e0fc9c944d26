// Stand-in for the IDE platform's PsiTarget: only what this project calls.
package com.intellij.psi;

import com.intellij.pom.PomTarget;

public interface PsiTarget extends PomTarget {
  PsiElement getNavigationElement();
}
