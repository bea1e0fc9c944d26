// Stand-in for the IDE platform's PsiCodeBlock: only what this project calls.
package com.intellij.psi;

public interface PsiCodeBlock extends PsiElement {
}
