// Stand-in for the IDE platform's SyntheticElement: only what this project calls.
package com.intellij.psi;

public interface SyntheticElement extends PsiElement {
}
