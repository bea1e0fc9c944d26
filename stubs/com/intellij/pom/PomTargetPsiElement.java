// Stand-in for the IDE platform's PomTargetPsiElement: only what this project calls.
package com.intellij.pom;

public interface PomTargetPsiElement extends com.intellij.psi.PsiElement {
  PomTarget getTarget();
}
