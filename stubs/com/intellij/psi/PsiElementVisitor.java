// Stand-in for the IDE platform's PsiElementVisitor: only what this project calls.
package com.intellij.psi;

public abstract class PsiElementVisitor {
  public void visitElement(PsiElement element) {
  }
}
