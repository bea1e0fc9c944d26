// Stand-in for the IDE platform's PsiEnumConstant: only what this project calls.
package com.intellij.psi;

public interface PsiEnumConstant extends PsiField {
}
