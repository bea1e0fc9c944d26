// Stand-in for the IDE platform's PsiIdentifier: only what this project calls.
package com.intellij.psi;

public interface PsiIdentifier extends PsiElement {
}
