// Stand-in for the IDE platform's PsiElementVisitor: only what this project calls.
package com.intellij.psi;

public abstract class PsiElementVisitor {
  public static final PsiElementVisitor EMPTY_VISITOR = new PsiElementVisitor() {};

  public void visitElement(PsiElement element) {
  }

  public void visitFile(PsiFile file) {
    visitElement(file);
  }
}
