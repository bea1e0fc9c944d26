package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

/**
 * A PSI element of JavaScript or TypeScript code.
 */
public interface JSElement extends PsiElement {
}
