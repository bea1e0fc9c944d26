package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.psi.PsiElement;

/**
 * The value of a JSDoc tag: the name after @param, the text after @see.
 */
public interface JSDocTagValue extends PsiElement {
}
