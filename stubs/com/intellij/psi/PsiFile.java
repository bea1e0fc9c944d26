// Stand-in for the IDE platform's PsiFile: only what this project calls.
package com.intellij.psi;

public interface PsiFile extends PsiElement {
}
