// Stand-in for the IDE platform's PsiJavaFile: only what this project calls.
package com.intellij.psi;

public interface PsiJavaFile extends PsiFile {
  default PsiPackageStatement getPackageStatement() {
    return null;
  }
}
