// Stand-in for the IDE platform's PsiTypeParameterList: only what this project calls.
package com.intellij.psi;

public interface PsiTypeParameterList extends PsiElement {
}
