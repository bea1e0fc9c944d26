package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.psi.PsiElement;

/**
 * A tag of a JSDoc comment: @param {string} name, @returns ...
 */
public interface JSDocTag extends PsiElement {
}
