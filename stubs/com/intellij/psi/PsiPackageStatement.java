// Stand-in for the IDE platform's PsiPackageStatement: only what this project calls.
package com.intellij.psi;

public interface PsiPackageStatement extends PsiElement {
}
