// Stand-in for the IDE platform's JavaElementVisitor: only what this project calls.
package com.intellij.psi;

public abstract class JavaElementVisitor extends PsiElementVisitor {
  public void visitReferenceElement(PsiJavaCodeReferenceElement reference) {
    visitElement(reference);
  }
}
