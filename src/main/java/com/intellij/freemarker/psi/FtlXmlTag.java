package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;

/**
 * An element that holds nested directives and template text: the template's root and each directive.
 */
public interface FtlXmlTag extends PsiElement {
}
