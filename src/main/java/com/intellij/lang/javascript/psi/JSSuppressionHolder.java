package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

/**
 * An element a suppression comment can be put before (a statement, a class member, an attribute).
 */
public interface JSSuppressionHolder extends PsiElement {
}
