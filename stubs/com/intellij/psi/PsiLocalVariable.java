// Stand-in for the IDE platform's PsiLocalVariable: only what this project calls.
package com.intellij.psi;

public interface PsiLocalVariable extends PsiVariable {
}
