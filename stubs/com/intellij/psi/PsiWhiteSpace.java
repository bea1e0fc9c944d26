// Stand-in for the IDE platform's PsiWhiteSpace: only what this project calls.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
