package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

/**
 * An element code runs in as a whole: a file, or a block of script embedded in a file of another language.
 */
public interface JSExecutionScope extends PsiElement {
}
