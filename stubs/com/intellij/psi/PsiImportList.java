// Stand-in for the IDE platform's PsiImportList: only what this project calls.
package com.intellij.psi;

public interface PsiImportList extends PsiElement {
}
